package ru.pelraro.features.sections;

import java.util.List;

import ru.pelraro.ui.fragments.adapter.SectionItem;

/**
 * Loads the section items of a list of sources.
 */
public interface SectionLoader {

    /**
     * Receives the loaded items.
     */
    interface Listener {
        void onSectionsLoaded(List<SectionItem> items);
    }
}
