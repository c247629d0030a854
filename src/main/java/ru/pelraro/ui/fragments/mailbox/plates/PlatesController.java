/*
 * Keeps two pieces of state for the screen: whether plates were shown, and the extras of a payment
 * in progress. Both go into the screen's Bundle and come back in onRestoreState. Choosing a
 * payment method stores its extras and opens the payment URL from them through the navigator.
 * Hiding the sheet, or any activity result, clears the pending payment.
 */
package ru.pelraro.ui.fragments.mailbox.plates;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ru.pelraro.googlepay.ui.bottomsheet.paymentmethod.PaymentMethod;
import ru.pelraro.interactors.InteractorFactory;

/**
 * Runs the plates (payment, receipt ... cards) of a mail list screen: it keeps which plates were
 * shown and the payment the user started across the screen's recreation, and opens the payment
 * page of the way to pay the user chose.
 * <p>
 * The plate kinds are built by a {@link PlateFactory}; the app has no implementation of the plate
 * kinds, so {@link #getPlateFactory()} gives none and the lists show no plates.
 *
 * @param <F> the screen that shows the plates
 */
public class PlatesController<F extends Fragment> {

    /**
     * These are the keys of this controller's entries in the screen's saved-state Bundle.
     */
    static final String KEY_PLATES_SHOWN = "plates_controller_plates_shown";
    static final String KEY_PENDING_PAYMENT = "plates_controller_pending_payment";
    /** The address of the payment page, in the extras of the payment method sheet. */
    public static final String EXTRA_PAYMENT_URL = "payment_url";

    private final PlatesNavigator navigator;
    private boolean platesShown;
    private Bundle pendingPayment;

    public PlatesController(F fragment, FragmentActivity activity, InteractorFactory interactorFactory, PlatesNavigator navigator) {
        this.navigator = navigator;
    }

    /** The factory of the plate kinds; null while the app has none. */
    public PlateFactory getPlateFactory() {
        return null;
    }

    public void onPlatesShown() {
        platesShown = true;
    }

    public void onPlatesStateSaved(Bundle outState) {
        outState.putBoolean(KEY_PLATES_SHOWN, platesShown);
        // With no pending payment the key is left out, and onRestoreState then reads null.
        if (pendingPayment != null) {
            outState.putBundle(KEY_PENDING_PAYMENT, pendingPayment);
        }
    }

    public void onRestoreState(Bundle savedState) {
        // Expects a non-null Bundle; a missing key gives false for the flag and null for the
        // payment.
        platesShown = savedState.getBoolean(KEY_PLATES_SHOWN);
        pendingPayment = savedState.getBundle(KEY_PENDING_PAYMENT);
    }

    /**
     * The payment is kept until its result arrives; its page is opened for the chosen way to pay.
     */
    public void onPaymentMethodSelected(PaymentMethod paymentMethod, Bundle extras) {
        // The extras are stored even when they hold no URL, so the payment stays pending until a
        // result arrives or the sheet is hidden.
        pendingPayment = extras;
        // Null extras, or extras without the key, give no URL, and then nothing is opened.
        String url = extras == null ? null : extras.getString(EXTRA_PAYMENT_URL);
        if (url != null) {
            navigator.openUrl(url);
        }
    }

    /** The sheet was closed without a payment: none is pending any more. */
    public void onBottomSheetHidden() {
        pendingPayment = null;
    }

    /** The Google Pay result of the pending payment: the payment is over, whatever its outcome. */
    public void onActivityResult(int resultCode, Intent data) {
        pendingPayment = null;
    }
}
