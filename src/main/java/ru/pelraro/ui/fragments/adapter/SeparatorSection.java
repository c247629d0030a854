/*
 * Side-menu section drawn as a thin horizontal line instead of an option row.
 */
package ru.pelraro.ui.fragments.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;

/**
 * A section that is a thin line.
 */
public class SeparatorSection extends SectionAdapter {

    public SeparatorSection(Context context, Separator separator) {
        // The superclass gets one placeholder item with a no-op action, so getCount is 1 and the
        // line takes exactly one position.
        super(context, Collections.singletonList(new OptionsAdapter.OptionsItem("", () -> { })));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View line = new View(getContext());
        // The height is in pixels: one pixel, whatever the screen density.
        line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        line.setBackgroundColor(0x1F000000);
        return line;
    }
}
