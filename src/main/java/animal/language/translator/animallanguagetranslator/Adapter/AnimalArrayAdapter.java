/*
 * Spinner adapter that shows each Animal as its name and image, using one row layout for both the
 * closed spinner and the drop-down list.
 */
package animal.language.translator.animallanguagetranslator.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import animal.language.translator.animallanguagetranslator.Model.Animal;
import animal.language.translator.animallanguagetranslator.R;

import java.util.List;

public class AnimalArrayAdapter extends ArrayAdapter<Animal> {

    public AnimalArrayAdapter(Context context, List<Animal> objects) {
        // Resource 0 is passed because initView inflates the rows, not the base class.
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return initView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return initView(position, convertView, parent);
    }

    private View initView(int positon, View convertView, ViewGroup parent) {
        // A recycled row is only rebound. A new row is inflated without being attached to the
        // parent.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.animal_item, parent, false);
        }
        TextView tvName = convertView.findViewById(R.id.tvAnimalName);
        ImageView ivAnimal = convertView.findViewById(R.id.ivAnimalImage);

        Animal animal = getItem(positon);
        // getName returns a string resource id, which is resolved here. getImage returns a
        // drawable resource id.
        tvName.setText(getContext().getString(animal.getName()));
        ivAnimal.setImageResource(animal.getImage());

        return convertView;

    }
}
