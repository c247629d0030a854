/*
 * Holds a base class that ties a RecyclerView adapter to a way of turning a row position into that
 * row's id; the outer class itself is never instantiated.
 */
package ru.pelraro.ui.fragments.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Providers of the ids of an adapter's rows, for adapters that are shown inside another one.
 */
public final class ItemIdProviders {

    private ItemIdProviders() {
    }

    /**
     * Gives the id of the row at a position of its adapter.
     */
    public abstract static class AdapterItemIdProvider<VH extends RecyclerView.ViewHolder, ID> {
        private final RecyclerView.Adapter<VH> adapter;

        public AdapterItemIdProvider(RecyclerView.Adapter<VH> adapter) {
            this.adapter = adapter;
        }

        public RecyclerView.Adapter<VH> getAdapter() {
            return adapter;
        }

        /**
         * Subclasses read their adapter's data to map a position to an id, and choose the id type
         * ID themselves.
         */
        public abstract ID provideId(int position);
    }
}
