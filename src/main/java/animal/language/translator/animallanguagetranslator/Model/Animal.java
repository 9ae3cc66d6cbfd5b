package animal.language.translator.animallanguagetranslator.Model;

/**
 * One spinner entry: the animal's name as a string resource id, which is also its key in
 * Animals, and its picture as a drawable resource id.
 */
public class Animal {

    private int name;
    private int image;

    public Animal(int name, int image) {
        this.name = name;
        this.image = image;
    }

    public int getName() {
        return name;
    }

    public int getImage() {
        return image;
    }
}
