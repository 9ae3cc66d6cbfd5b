/*
 * Gives each supported animal its name string resource id; these ids serve both as display labels
 * and as the keys SoundViewModel switches on, so each must be a distinct compile-time constant.
 */
package animal.language.translator.animallanguagetranslator.ViewModel;

import animal.language.translator.animallanguagetranslator.R;

public interface Animals {

    int DOG = R.string.dog;
    int CAT = R.string.cat;
    int WOLF = R.string.wolf;
    int TIGER = R.string.tiger;
    int LION = R.string.lion;
    int BUFFALO = R.string.buffalo;
    int BULL = R.string.bull;
    int DOLPFIN = R.string.dolpfin;
    int GOOSE = R.string.goose;
    int DOVE = R.string.dove;
    int HIENA = R.string.hiena;
    int TURKEY = R.string.turkey;
    int HORSE = R.string.horse;
    int GOAT = R.string.goat;


}
