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
}
