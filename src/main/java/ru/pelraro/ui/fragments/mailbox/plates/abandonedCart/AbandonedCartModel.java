package ru.pelraro.ui.fragments.mailbox.plates.abandonedCart;

/**
 * What the view of an abandoned cart plate shows: the shop's cart the user left.
 */
public interface AbandonedCartModel {
}
