/*
 * Declares its operations as default methods that delegate in closed cycles: show to add to handle
 * to display and back to show; update to showSnackbar(new, old) to showSnackbarWithAction(old,
 * new) and back to update; and hide to dismiss and back. Overriding any one member of a cycle ends
 * it there, so every name reaches the host's code; a cycle with no override keeps calling itself
 * and never returns.
 */
package ru.pelraro.snackbar;

/**
 * Something that shows the app's snackbars (a screen, or the updater of its coordinator layout).
 * Screens give the same operations other names; each group of names below calls the next one
 * round, so a host implements one name of each group (show, update, and hide or dismiss).
 */
public interface SnackbarHost {

    /**
     * @return true when the snackbar was shown. A host implements this, {@link #addSnackbar},
     * {@link #handleSnackbar} or {@link #displaySnackbar}.
     */
    default boolean showSnackbar(SnackbarParams params) {
        return addSnackbar(params);
    }

    /**
     * Replaces the shown snackbar {@code oldParams} with {@code newParams}. A host implements this,
     * {@link #showSnackbar(SnackbarParams, SnackbarParams)} or {@link #showSnackbarWithAction}.
     */
    default void updateSnackbar(SnackbarParams oldParams, SnackbarParams newParams) {
        // Swaps the order here, and showSnackbarWithAction swaps it back: updateSnackbar(a, b)
        // calls showSnackbar(b, a), then showSnackbarWithAction(a, b), so old and new keep their
        // roles.
        showSnackbar(newParams, oldParams);
    }

    /** {@link #updateSnackbar}, the new snackbar first. */
    default void showSnackbar(SnackbarParams params, SnackbarParams previous) {
        showSnackbarWithAction(previous, params);
    }

    /** {@link #updateSnackbar} under another name. */
    default void showSnackbarWithAction(SnackbarParams oldParams, SnackbarParams newParams) {
        updateSnackbar(oldParams, newParams);
    }

    default void hideSnackbar(SnackbarParams params) {
        dismissSnackbar(params);
    }

    /** Queues the snackbar; the name some screens give to {@link #showSnackbar}. */
    default boolean addSnackbar(SnackbarParams params) {
        return handleSnackbar(params);
    }

    /** The name some screens give to {@link #showSnackbar}. */
    default boolean handleSnackbar(SnackbarParams params) {
        return displaySnackbar(params);
    }

    /** The name some screens give to {@link #showSnackbar}. */
    default boolean displaySnackbar(SnackbarParams params) {
        return showSnackbar(params);
    }

    /** The name some screens give to {@link #hideSnackbar}. */
    default void dismissSnackbar(SnackbarParams params) {
        hideSnackbar(params);
    }

    /** Shows the snackbar and tells whether it was shown. */
    default boolean showSnackbarForResult(SnackbarParams params) {
        // Outside every cycle: it only forwards to showSnackbar, so it works whichever show name
        // the host implements.
        return showSnackbar(params);
    }
}
