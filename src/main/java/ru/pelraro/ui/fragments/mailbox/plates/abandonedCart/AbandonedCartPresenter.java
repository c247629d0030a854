package ru.pelraro.ui.fragments.mailbox.plates.abandonedCart;

/**
 * The presenter of the abandoned cart plate of a message.
 */
public interface AbandonedCartPresenter {
}
