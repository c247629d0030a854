/*
 * Abstract with no abstract members, so instances are subclasses, often anonymous; SnackbarParams
 * holds one.
 */
package ru.pelraro.snackbar;

/**
 * Told when the snackbar it was given to (SnackbarParams.setCallback) appears and when it goes
 * away. Both do nothing unless overridden; a screen overrides the ones it needs.
 */
public abstract class SnackbarCallback {

    public void onShown() {
    }

    public void onDismissed() {
    }
}
