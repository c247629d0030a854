/*
 * ListView adapter over a fixed copy of OptionsItem rows: getView inflates a new text row per
 * call, sets its title through the item and wires its click to the item's action. Subclasses reuse
 * the stored list and context and can replace getView, as the separator section does.
 */
package ru.pelraro.ui.fragments.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.my.mail.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One section of the side menu: its option rows (a title each; a click runs the option's action).
 */
public class SectionAdapter extends BaseAdapter {

    private final Context context;
    private final List<OptionsAdapter.OptionsItem> items;

    public SectionAdapter(Context context, List<OptionsAdapter.OptionsItem> items) {
        this.context = context;
        // Copied, so later changes to the caller's list do not affect the rows.
        this.items = new ArrayList<>(items);
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public OptionsAdapter.OptionsItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, which holds because the list never changes after construction.
        return position;
    }

    /** Whether the section has a row that shows. */
    public boolean hasVisibleItems() {
        // True for any non-empty list, whatever its rows look like; a SeparatorSection, with its
        // single placeholder, counts as visible.
        return !items.isEmpty();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final OptionsAdapter.OptionsItem item = getItem(position);
        // convertView is not reused: every call inflates a fresh row.
        TextView row = (TextView) LayoutInflater.from(context).inflate(R.layout.drawer_list_item, parent, false);
        row.setText(item.getTitle(context));
        row.setOnClickListener(v -> item.onClick());
        return row;
    }
}
