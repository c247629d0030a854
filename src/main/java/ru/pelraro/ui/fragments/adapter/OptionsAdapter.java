/*
 * Keeps the side menu as an ordered list of entries, each giving one SectionAdapter. OptionsItem
 * describes one row of a section: its title comes from a string resource or is given as text, and
 * its action runs on click.
 */
package ru.pelraro.ui.fragments.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The side menu's entries, in the order they are added; each entry is a section of rows.
 */
public class OptionsAdapter {

    /**
     * Entries are only appended and nothing here removes them, so a position keeps naming the same
     * entry.
     */
    private final List<OptionsEntry> entries = new ArrayList<>();

    public void addEntry(OptionsEntry entry) {
        entries.add(entry);
    }

    public int getCount() {
        return entries.size();
    }

    public SectionAdapter sectionAt(int position) {
        return entries.get(position).getSection();
    }

    /** A row of the menu: its title and what a click does. */
    public static class OptionsItem {

        private final int titleResId;
        private final String title;
        private final Runnable action;

        /**
         * Stores a null text title, so getTitle always falls back to the resource id.
         */
        public OptionsItem(int titleResId, Runnable action) {
            this(titleResId, null, action);
        }

        public OptionsItem(String title, Runnable action) {
            this(0, title, action);
        }

        private OptionsItem(int titleResId, String title, Runnable action) {
            this.titleResId = titleResId;
            this.title = title;
            this.action = action;
        }

        /**
         * A non-null text title always wins, even an empty one; otherwise the resource is looked
         * up, so an item built from a resource needs a valid id.
         */
        public String getTitle(Context context) {
            return title != null ? title : context.getString(titleResId);
        }

        public void onClick() {
            action.run();
        }
    }
}
