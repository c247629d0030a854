package ru.pelraro.ui.fragments.adapter.metathreads;

import ru.pelraro.data.entities.MetaThread;
import ru.pelraro.logic.content.OnMailItemSelectedListener;

/**
 * The list adapter implements this and passes itself to meta thread rows, which report the
 * selection of their thread through it.
 */
public interface MetaThreadActions {

    void onMetaThreadSelected(MetaThread thread, boolean isSelected, OnMailItemSelectedListener.SelectionChangedReason reason);
}
