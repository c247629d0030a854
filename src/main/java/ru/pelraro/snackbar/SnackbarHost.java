package ru.pelraro.snackbar;

/**
 * Something that shows the app's snackbars (a screen, or the updater of its coordinator layout).
 */
public interface SnackbarHost {

    /**
     * @return true when the snackbar was shown. A host implements this or {@link #addSnackbar},
     * and {@link #hideSnackbar} or {@link #dismissSnackbar}: each pair's defaults call each other.
     */
    default boolean showSnackbar(SnackbarParams params) {
        return addSnackbar(params);
    }

    /** Replaces the shown snackbar {@code oldParams} with {@code newParams}. */
    void updateSnackbar(SnackbarParams oldParams, SnackbarParams newParams);

    default void hideSnackbar(SnackbarParams params) {
        dismissSnackbar(params);
    }

    /** Queues the snackbar; the name some screens give to {@link #showSnackbar}. */
    default boolean addSnackbar(SnackbarParams params) {
        return showSnackbar(params);
    }

    /** The name some screens give to {@link #hideSnackbar}. */
    default void dismissSnackbar(SnackbarParams params) {
        hideSnackbar(params);
    }

    /** Shows the snackbar and tells whether it was shown. */
    default boolean showSnackbarForResult(SnackbarParams params) {
        return showSnackbar(params);
    }
}
