/*
 * canShow tells whether show has anything to put into the container; hide takes down what show
 * placed there.
 */
package ru.pelraro.ui.fragments.mailbox.plates;

import android.view.ViewGroup;

/**
 * Shows one plate of a message (a payment, a receipt, ...) in the container it is given.
 */
public interface PlateController {

    /** Whether the plate has something to show. */
    boolean canShow();

    void show(ViewGroup container);

    /** Hides the plate shown earlier. */
    void hide();
}
