package ru.pelraro.snackbar;

/** Shows snackbars for a screen that has no snackbar fragment of its own. */
public interface SnackbarDelegate extends SnackbarHost {
}
