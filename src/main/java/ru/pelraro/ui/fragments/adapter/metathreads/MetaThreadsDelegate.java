/*
 * Every callback is empty, so a holder given this object can call it freely. Clicks, long clicks,
 * remove, mark-read and selection requests all end here with no effect.
 */
package ru.pelraro.ui.fragments.adapter.metathreads;

import ru.pelraro.data.entities.MetaThread;

/**
 * The meta thread callbacks of a list whose rows are not shown (the read screen pages through its
 * mails): no meta thread row is there to be tapped, so the interactions have nothing to do.
 */
public class MetaThreadsDelegate implements MetaThreadCallbacks {

    @Override
    public void onThreadClick(MetaThread item) {
    }

    @Override
    public void onThreadLongClick(MetaThread item) {
    }

    @Override
    public void onRemoveRequested(MetaThread item) {
    }

    @Override
    public void onMarkReadRequested(MetaThread item) {
    }

    @Override
    public void onThreadSelected(MetaThread item) {
    }
}
