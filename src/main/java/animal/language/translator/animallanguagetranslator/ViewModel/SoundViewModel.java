/*
 * Resolves an animal's name string id to the list of raw sound resource ids to play, reading from
 * the shared AnimalDataLists instance.
 */
package animal.language.translator.animallanguagetranslator.ViewModel;

import java.util.List;

import static animal.language.translator.animallanguagetranslator.ViewModel.Animals.*;

public class SoundViewModel   {
    private AnimalDataLists soundList;


    public SoundViewModel(){
        soundList = AnimalDataLists.getINSTANCE();
    }

    /**
     * Matches type against the Animals constants; for example CAT yields the three cat clip ids
     * and WOLF a one-element list, while any other id, such as 0, throws a plain Exception, so
     * callers must catch it.
     */
    public List<Integer> getSoundByType(int type) throws Exception {
        List<Integer> sounds ;

        switch (type){
            case DOG: sounds = soundList.getDogSounds(); break;
            case CAT:  sounds =  soundList.getCatSounds(); break;
            case WOLF:  sounds =  soundList.getWolfSounds(); break;
            case TIGER:  sounds =  soundList.getTigerSounds(); break;
            case LION:  sounds =  soundList.getLionSounds();break;
            case BUFFALO:  sounds =  soundList.getBizonSounds();break;
            case BULL:  sounds =  soundList.getBykSounds();break;
            case DOLPFIN:  sounds =  soundList.getDelfinSounds();break;
            case GOOSE:  sounds =  soundList.getGessSounds();break;
            case DOVE:  sounds =  soundList.getGolabSounds();break;
            case HIENA:  sounds =  soundList.getHienaSounds();break;
            case TURKEY:  sounds =  soundList.getIndykSounds();break;
            case HORSE:  sounds =  soundList.getKonSounds();break;
            case GOAT:  sounds =  soundList.getKozaSounds();break;
            default: throw new Exception("no find animal list ");
        }


        return sounds;
    }
}
