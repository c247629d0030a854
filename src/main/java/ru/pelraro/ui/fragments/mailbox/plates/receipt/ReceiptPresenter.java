package ru.pelraro.ui.fragments.mailbox.plates.receipt;

/**
 * The presenter of the receipt plate of a message.
 */
public interface ReceiptPresenter {

    /** The screen the plate is shown on (the message view). */
    interface View {
    }

    /** The data that the receipt plate is made from. */
    interface Data {
    }
}
