package ru.pelraro.ui.fragments.mailbox.plates.mobilesPayment;

import ru.pelraro.ui.fragments.mailbox.plates.PlateView;

/**
 * The view of a plate to pay a mobile phone bill.
 */
public interface MobilesPaymentPlate extends PlateView {

    /** The view-side callbacks of the plate's screen. */
    interface Callbacks extends PlateScreen {
    }
}
