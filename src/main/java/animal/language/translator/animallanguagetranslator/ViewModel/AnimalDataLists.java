/*
 * Holds the app's fixed catalogue of animals and their raw sound resource ids behind one lazily
 * created shared instance. getAnimalList pairs each name string id from Animals with a drawable,
 * and each per-animal getter returns the sound ids that SoundViewModel selects by that same name
 * id.
 */
package animal.language.translator.animallanguagetranslator.ViewModel;

import animal.language.translator.animallanguagetranslator.Model.Animal;
import animal.language.translator.animallanguagetranslator.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static animal.language.translator.animallanguagetranslator.ViewModel.Animals.*;

public class AnimalDataLists {

    /**
     * Created on the first getINSTANCE call and then reused for the life of the process.
     */
    private static AnimalDataLists INSTANCE = null;




    public  static AnimalDataLists getINSTANCE() {
        // The lock is taken on every call, not only the first, so two threads racing at start-up
        // still end up sharing one object.
        synchronized (AnimalDataLists.class) {
            if (INSTANCE == null) {
                INSTANCE = new AnimalDataLists();
            }
        }
        return INSTANCE;
    }
    private AnimalDataLists(){}


    /**
     * Builds a fresh mutable list on each call, so a caller may reorder or change it without
     * affecting later calls; the 14 entries keep this order, dog first and goat last.
     */
    public List<Animal> getAnimalList(){

        List<Animal> animalList = new ArrayList<>();
        animalList.add(new Animal(DOG, R.drawable.dog));
        animalList.add(new Animal(CAT, R.drawable.cat));
        animalList.add(new Animal(WOLF, R.drawable.wolf));
        animalList.add(new Animal(TIGER, R.drawable.tiger));
        animalList.add(new Animal(LION, R.drawable.lion));
        animalList.add(new Animal(BUFFALO, R.drawable.buffalo));
        animalList.add(new Animal(BULL, R.drawable.bull));
        animalList.add(new Animal(DOLPFIN, R.drawable.dolpin));
        animalList.add(new Animal(GOOSE, R.drawable.goose));
        animalList.add(new Animal(DOVE, R.drawable.dove));
        animalList.add(new Animal(HIENA, R.drawable.hiena));
        animalList.add(new Animal(TURKEY, R.drawable.turkey));
        animalList.add(new Animal(HORSE, R.drawable.horse));
        animalList.add(new Animal(GOAT, R.drawable.goat));
        return animalList;
    }

    /**
     * Arrays.asList returns a fixed-size list, so add or remove on any of these sound lists throws
     * UnsupportedOperationException; a caller that needs to change one must copy it first.
     */
    public List<Integer> getDogSounds(){
        return Arrays.asList(R.raw.dog17,R.raw.dog18,R.raw.dog19,R.raw.dog20);
    }


    public List<Integer> getCatSounds(){
        return Arrays.asList(R.raw.cat1,R.raw.cat2,R.raw.cat3);
    }



    public List<Integer> getWolfSounds(){

        return Arrays.asList(R.raw.wolf1);
    }


    public List<Integer> getTigerSounds(){
        return Arrays.asList(R.raw.tiger1);
    }

    public List<Integer> getLionSounds(){
        return Arrays.asList(R.raw.lion1);
    }


    public List<Integer> getBizonSounds(){
        return Arrays.asList(R.raw.bizon1);
    }


    public List<Integer> getBykSounds(){
        return Arrays.asList(R.raw.byk1);
    }


    public List<Integer> getDelfinSounds(){
        return Arrays.asList(R.raw.delfin1);
    }


    public List<Integer> getGessSounds(){
        return Arrays.asList(R.raw.ges1);
    }


    public List<Integer> getGolabSounds() {
        return Arrays.asList(R.raw.golab1);
    }


    public List<Integer> getHienaSounds() {
        return Arrays.asList(R.raw.hiena1);
    }

    public List<Integer> getIndykSounds() {
        return Arrays.asList(R.raw.indyk1);
    }


    public List<Integer> getKonSounds() {
        return Arrays.asList(R.raw.kon1);
    }


    public List<Integer> getKozaSounds() {
        return Arrays.asList(R.raw.koza1);
    }





}
