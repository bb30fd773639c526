package android.gree.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.source.china.R;

import java.util.List;

/**
 * Text rows of a bottom menu dialog. Without a title above it the first row takes the card's
 * rounded top; setItemTextColor gives rows their own text colours, by position.
 */
public class DialogListAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> items;
    private boolean hasTitle;
    private int[] itemTextColors;

    public DialogListAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    public void setHasTitle(boolean hasTitle) {
        this.hasTitle = hasTitle;
    }

    /**
     * Colour values (not resource ids), one per row from the first; rows past the end keep the
     * layout's colour.
     */
    public void setItemTextColor(int[] colors) {
        this.itemTextColors = colors;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.screens2_dialog_list_item, parent, false);
        }
        textView = (TextView) convertView.findViewById(R.id.tv_dialog_item);
        textView.setText(getItem(position));
        if (itemTextColors != null && position < itemTextColors.length) {
            textView.setTextColor(itemTextColors[position]);
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.screens2_dialog_item_text));
        }
        convertView.setBackgroundResource(position == 0 && !hasTitle
                ? R.drawable.screens2_dialog_item_top_bg : R.drawable.screens2_dialog_item_bg);
        return convertView;
    }
}
