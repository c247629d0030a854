/*
 * Extends SnackbarManager with the read screen's calls: tryShowSnackbar reports whether it showed
 * anything, showSnackbar reports nothing, and showSnackbarUpdates takes the account's and the
 * current mail's params in one call.
 */
package ru.pelraro.snackbar;

/** Shows a screen's snackbars for the screen itself (the read screen). */
public interface SnackbarPresenter extends SnackbarManager {

    /** Shows the snackbar when there is where to show it; tells whether it did. */
    boolean tryShowSnackbar(SnackbarParams params);

    /** Shows the snackbars of what changed: the account's and the current mail's (either may be null). */
    void showSnackbarUpdates(SnackbarParams accountSnackbarParams, SnackbarParams curMailSnackbarParams);

    void showSnackbar(SnackbarParams params);
}
