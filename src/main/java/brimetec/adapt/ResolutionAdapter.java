/*
 * Feeds a list of strings to a spinner using the platform's simple spinner row, and turns the text
 * of the closed spinner white.
 */
package brimetec.adapt;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The live view's quality choices (smooth, HD), shown in white over the video.
 */
public class ResolutionAdapter extends ArrayAdapter<String> {
    public ResolutionAdapter(Context context, List<String> items) {
        super(context, android.R.layout.simple_spinner_item, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the shown selection is recoloured; getDropDownView is not overridden, so rows of
        // the open list keep the default colour.
        View view = super.getView(position, convertView, parent);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(Color.WHITE);
        }
        return view;
    }
}
