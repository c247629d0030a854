package ru.pelraro.ui.fragments.adapter.metathreads;

import ru.pelraro.data.entities.MetaThread;
import ru.pelraro.logic.content.OnMailItemSelectedListener;

/**
 * The adapter implements this and passes itself to holders for edit mode and selection.
 */
public interface MetaThreadActions {
    boolean isInEditMode();

    void setThreadSelected(MetaThread metaThread, boolean selected, OnMailItemSelectedListener.SelectionChangedReason reason);
}
