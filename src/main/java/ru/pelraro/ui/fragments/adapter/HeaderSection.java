/*
 * Shows a section header as a single disabled row in the sections list.
 */
package ru.pelraro.ui.fragments.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.my.mail.R;

import java.util.Collections;

/**
 * A section that is a group's header: one row with the header's text, which does nothing on a click.
 */
public class HeaderSection extends SectionAdapter {

    private final SectionHeader header;

    public HeaderSection(Context context, SectionHeader header) {
        // The one item, whose action does nothing, makes the section count as one row.
        super(context, Collections.singletonList(new OptionsAdapter.OptionsItem(header.getText(), () -> { })));
        this.header = header;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, and its text is taken from the header.
        TextView row = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.drawer_list_item, parent, false);
        row.setText(header.getText());
        row.setEnabled(false);
        return row;
    }
}
