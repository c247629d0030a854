package ru.pelraro.ui.fragments.adapter;

/**
 * When you need to bind view properties to data using custom method, just use this binder
 *
 * @param <Holder> class for view holder
 * @param <Data>   class for bound data
 */
public interface ViewBinder<Holder, Data> {
    /**
     * Called each time the holder is bound, so implementations must reset any state they do not
     * always set.
     */
    void bind(Holder holder, Data data);
}
