package ru.pelraro.snackbar;

/**
 * Something that shows the app's snackbars (a screen, or the updater of its coordinator layout).
 */
public interface SnackbarHost {

    /** @return true when the snackbar was shown */
    boolean showSnackbar(SnackbarParams params);

    /** Replaces the shown snackbar {@code oldParams} with {@code newParams}. */
    void updateSnackbar(SnackbarParams oldParams, SnackbarParams newParams);

    void hideSnackbar(SnackbarParams params);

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
