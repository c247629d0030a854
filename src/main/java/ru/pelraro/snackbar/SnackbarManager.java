/*
 * Interface for a per-screen manager whose start and stop bound when snackbars may appear; update
 * and dismiss name a snackbar by the SnackbarParams object it was added with.
 */
package ru.pelraro.snackbar;

/**
 * Shows a screen's snackbars. Snackbars added while the manager is stopped wait until it is
 * started again.
 */
public interface SnackbarManager {

    void add(SnackbarParams params);

    /** Replaces the snackbar {@code oldParams} (shown or waiting) with {@code newParams}. */
    void updateSnackbar(SnackbarParams oldParams, SnackbarParams newParams);

    void dismissSnackbar(SnackbarParams params);

    void start();

    void stop();
}
