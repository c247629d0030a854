/*
 * Packs an adapter index and a per-adapter item id into one long.
 */
package ru.pelraro.ui.fragments.adapter;

/**
 * A list adapter that shows the items of other adapters, and the object that controls what it
 * shows ({@link #getListener()}). Its item ids carry, above {@link #ORIGINAL_ID_BITS} bits, the
 * index of the adapter the item comes from, so that ids of different adapters never clash;
 * {@link #getOriginalItemId} gives back the item's id in its own adapter.
 *
 * @param <T> the controller of the shown items
 */
public interface AdapterWrapper<T> {

    int ORIGINAL_ID_BITS = 48;

    long ORIGINAL_ID_MASK = (1L << ORIGINAL_ID_BITS) - 1;

    T getListener();

    /** The id of an item of the adapter with the given index, as the wrapper reports it. */
    static long getWrappedItemId(int adapterIndex, long originalId) {
        // The index goes into the top 16 bits and the id into the low 48: index 2 and id 5 give
        // 562949953421317; indices from 32768 up make the result negative.
        return ((long) adapterIndex << ORIGINAL_ID_BITS) | (originalId & ORIGINAL_ID_MASK);
    }

    /** The item's id in its own adapter. */
    static long getOriginalItemId(long wrappedId) {
        // Drops the index bits; a negative original id comes back as its low 48 bits only.
        return wrappedId & ORIGINAL_ID_MASK;
    }
}
