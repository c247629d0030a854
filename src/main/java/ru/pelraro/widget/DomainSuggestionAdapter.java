/*
 * An ArrayAdapter of suggestion strings that uses the platform's one-line dropdown row and changes
 * only how rows are drawn. Rows at positions below topCount get bold text.
 */
package ru.pelraro.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The logins with a domain each that the login field suggests once "@" is typed. The first
 * {@code topCount} are the service's own domains, shown in bold above the others.
 */
public class DomainSuggestionAdapter extends ArrayAdapter<String> {

    private final int topCount;

    public DomainSuggestionAdapter(Context context, List<String> suggestions, int topCount) {
        super(context, android.R.layout.simple_dropdown_item_1line, suggestions);
        this.topCount = topCount;
    }

    public int getTopCount() {
        return topCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        // With topCount 2, positions 0 and 1 are bold and position 2 onward is normal. The
        // typeface is set on every call, so a recycled row that was bold is reset.
        view.setTypeface(null, position < topCount ? Typeface.BOLD : Typeface.NORMAL);
        return view;
    }
}
