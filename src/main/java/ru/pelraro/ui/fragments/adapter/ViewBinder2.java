/*
 * Binds a holder in one call; no item is passed in.
 */
package ru.pelraro.ui.fragments.adapter;

/**
 * Fills a holder from the data that the binder itself holds (an ad, for example).
 *
 * @param <Holder> class for view holder
 */
public interface ViewBinder2<Holder> {
    void bindHolder(Holder holder);
}
