package ru.pelraro.ui.fragments.mailbox.plates.mobilesPayment;

/**
 * The presenter of the mobile payment plate of a message.
 */
public interface MobilesPaymentPresenter {
}
