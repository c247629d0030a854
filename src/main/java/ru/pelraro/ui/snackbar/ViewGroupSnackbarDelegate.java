/*
 * Adapts CoordinatorSnackbarManager to SnackbarDelegate, started in the constructor so each added
 * snackbar shows at once. addSnackbar always answers true, even with a null container, where the
 * snackbar is dropped.
 */
package ru.pelraro.ui.snackbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import ru.pelraro.snackbar.SnackbarDelegate;
import ru.pelraro.snackbar.SnackbarParams;

/** Shows a screen's snackbars at once in the view group it is given. */
public class ViewGroupSnackbarDelegate extends CoordinatorSnackbarManager implements SnackbarDelegate {

    public ViewGroupSnackbarDelegate(ViewGroup container, LayoutInflater inflater, Context context) {
        super(container, inflater, context);
        start();
    }

    @Override
    public boolean addSnackbar(SnackbarParams params) {
        add(params);
        return true;
    }
}
