/*
 * Wraps what the menu holds at one position so OptionsAdapter can ask each entry for its section;
 * AdapterEntry simply returns the section it was built with.
 */
package ru.pelraro.ui.fragments.adapter;

/**
 * An entry of the {@link OptionsAdapter}.
 */
public abstract class OptionsEntry {

    public abstract SectionAdapter getSection();

    /** An entry that is a section adapter. */
    public static class AdapterEntry extends OptionsEntry {

        private final SectionAdapter section;

        public AdapterEntry(SectionAdapter section) {
            this.section = section;
        }

        @Override
        public SectionAdapter getSection() {
            return section;
        }
    }
}
