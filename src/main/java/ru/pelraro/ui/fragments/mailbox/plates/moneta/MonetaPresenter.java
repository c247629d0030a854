package ru.pelraro.ui.fragments.mailbox.plates.moneta;

/**
 * The presenter of the moneta plate of a message.
 */
public interface MonetaPresenter {

    /** The screen the plate is shown on (the message view). */
    interface View {
    }

    /** The data that the moneta plate is made from. */
    interface Data {
    }
}
