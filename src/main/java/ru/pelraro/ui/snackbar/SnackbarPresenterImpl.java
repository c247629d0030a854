/*
 * Adapts CoordinatorSnackbarManager to SnackbarPresenter and starts it in the constructor, so
 * snackbars show at once; all three show methods end in add.
 */
package ru.pelraro.ui.snackbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import ru.pelraro.snackbar.SnackbarParams;
import ru.pelraro.snackbar.SnackbarPresenter;

/**
 * The snackbars of a screen shown in its coordinator layout, at once: the presenter is started as
 * it is made.
 */
public class SnackbarPresenterImpl extends CoordinatorSnackbarManager implements SnackbarPresenter {

    /**
     * Kept here because the base class's field is private; tryShowSnackbar reads it for its
     * answer.
     */
    private final ViewGroup container;

    public SnackbarPresenterImpl(ViewGroup container, LayoutInflater inflater, Context context) {
        super(container, inflater, context);
        this.container = container;
        start();
    }

    @Override
    public boolean tryShowSnackbar(SnackbarParams params) {
        if (container == null) {
            return false;
        }
        // True means added: after a call to stop the snackbar only waits, and this still reports
        // true.
        add(params);
        return true;
    }

    @Override
    public void showSnackbarUpdates(SnackbarParams accountSnackbarParams, SnackbarParams curMailSnackbarParams) {
        // The account's snackbar goes first, so without an insert index the mail's one lands above
        // it.
        if (accountSnackbarParams != null) {
            add(accountSnackbarParams);
        }
        if (curMailSnackbarParams != null) {
            add(curMailSnackbarParams);
        }
    }

    @Override
    public void showSnackbar(SnackbarParams params) {
        add(params);
    }
}
