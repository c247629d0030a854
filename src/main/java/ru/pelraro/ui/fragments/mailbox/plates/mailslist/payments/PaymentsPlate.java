package ru.pelraro.ui.fragments.mailbox.plates.mailslist.payments;

import ru.pelraro.ui.fragments.mailbox.plates.PlateView;

/**
 * The view of the plate of the payments found in the mail list.
 */
public interface PaymentsPlate extends PlateView {

    /** The view-side callbacks of the plate's screen. */
    interface Callbacks extends PlateScreen {
    }
}
