/*
 * A single accessor that returns a SnackbarHost; it holds no other state or calls.
 */
package ru.pelraro.ui;

import ru.pelraro.snackbar.SnackbarHost;

/** A screen whose snackbars its dialogs show theirs on. */
public interface SnackbarHostProvider {

    SnackbarHost getSnackbarHost();
}
