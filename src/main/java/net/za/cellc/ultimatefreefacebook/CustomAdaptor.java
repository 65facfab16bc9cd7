package net.za.cellc.ultimatefreefacebook;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * List menu adapter: each row shows the item's text with the icon at the same position. It keeps
 * the lists it is given, so entries added to both show after notifyDataSetChanged.
 */
public class CustomAdaptor extends ArrayAdapter<String> {

    private final List<Integer> icons;

    public CustomAdaptor(Context context, List<String> items, List<Integer> icons) {
        super(context, android.R.layout.select_dialog_item, android.R.id.text1, items);
        this.icons = icons;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setCompoundDrawablesWithIntrinsicBounds(icons.get(position), 0, 0, 0);
        return row;
    }
}
