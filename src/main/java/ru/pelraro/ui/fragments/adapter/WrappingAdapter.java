/*
 * Exposes the inner RecyclerView adapter so callers can reach its rows.
 */
package ru.pelraro.ui.fragments.adapter;

import androidx.recyclerview.widget.RecyclerView;

/** An adapter that shows the rows of another one (and maybe rows of its own). */
public interface WrappingAdapter {

    RecyclerView.Adapter<?> getWrappedAdapter();
}
