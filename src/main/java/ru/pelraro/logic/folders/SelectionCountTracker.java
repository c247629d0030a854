/*
 * Forwards selection events to a delegate, replacing the incoming counts with the previously
 * reported sum and the current sum over registered size providers.
 */
package ru.pelraro.logic.folders;

import java.util.Collections;
import java.util.List;

import ru.pelraro.logic.content.OnMailItemSelectedListener;

// Reports the summed selection size of all providers instead of the incoming counts.
public class SelectionCountTracker implements OnMailItemSelectedListener {

    private final OnMailItemSelectedListener delegate;
    private List<SelectionSizeProvider> counters = Collections.emptyList();
    private int lastCount = 0;

    public SelectionCountTracker(OnMailItemSelectedListener delegate) {
        this.delegate = delegate;
    }

    private int sumSelectionSizes() {
        int sum = 0;
        for (SelectionSizeProvider counter : counters) {
            sum += counter.getSelectionSize();
        }
        return sum;
    }

    @Override
    public void onSelectionModeChanged(boolean selectionMode) {
        delegate.onSelectionModeChanged(selectionMode);
    }

    /**
     * The list reference itself is kept, not copied, and must not be null, since
     * onSelectionChanged iterates it.
     */
    public void setCounters(List<SelectionSizeProvider> counters) {
        this.counters = counters;
    }

    @Override
    public void onSelectionChanged(int old, int current, SelectionChangedReason reason, boolean hasOnlyUnread) {
        // The incoming old and current are ignored. With providers reporting 2 and 3 and a
        // previous sum of 1, the delegate gets old 1 and current 5, and 5 becomes the next old.
        int sum = sumSelectionSizes();
        delegate.onSelectionChanged(lastCount, sum, reason, hasOnlyUnread);
        lastCount = sum;
    }
}
