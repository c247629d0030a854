/*
 * Looks up six filter views once and keeps them as fields. Because the layout is a merge layout,
 * bind takes the parent it was inflated into, and getRoot returns that same view.
 */
package ru.pelraro.search.res.databinding;

import android.view.View;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import ru.pelraro.search.res.R;

/**
 * View binding of layout mail_filters (a merge layout): the filter chips inside the view that the
 * layout was inflated into.
 */
public final class MailFiltersBinding {

    private final View rootView;
    public final ChipGroup filtersContainer;
    public final Chip filtersAll;
    public final Chip filtersTo;
    public final Chip filtersFrom;
    public final Chip filtersSubject;
    public final Chip filtersMore;

    private MailFiltersBinding(View rootView, ChipGroup filtersContainer, Chip filtersAll, Chip filtersTo,
            Chip filtersFrom, Chip filtersSubject, Chip filtersMore) {
        this.rootView = rootView;
        this.filtersContainer = filtersContainer;
        this.filtersAll = filtersAll;
        this.filtersTo = filtersTo;
        this.filtersFrom = filtersFrom;
        this.filtersSubject = filtersSubject;
        this.filtersMore = filtersMore;
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * Views are looked up in argument order, so the first missing id is the one reported.
     */
    public static MailFiltersBinding bind(View rootView) {
        return new MailFiltersBinding(rootView,
                require(rootView, R.id.filters_container),
                require(rootView, R.id.filters_all),
                require(rootView, R.id.filters_to),
                require(rootView, R.id.filters_from),
                require(rootView, R.id.filters_subject),
                require(rootView, R.id.filters_more));
    }

    /**
     * The type is inferred from the constructor's parameter, so a view of another class fails with
     * ClassCastException at the call, not in this check.
     */
    private static <T extends View> T require(View rootView, int id) {
        T view = rootView.findViewById(id);
        if (view == null) {
            // The message names the missing id's resource by its package, type and entry.
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
