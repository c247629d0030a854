/*
 * Receives user actions on a meta thread row; the adapter calls removal and mark-read from quick
 * actions and passes it to each holder.
 */
package ru.pelraro.ui.fragments.adapter.metathreads;

import ru.pelraro.data.entities.MetaThread;

public interface MetaThreadCallbacks {
    void onThreadClick(MetaThread item);

    void onThreadLongClick(MetaThread item);

    void onRemoveRequested(MetaThread item);

    void onMarkReadRequested(MetaThread item);

    void onThreadSelected(MetaThread item);
}
