/*
 * Single-method callback that receives the holder of the tapped mail row.
 */
package ru.pelraro.ui.fragments.adapter;

/**
 * Told when the user taps a mail row to open it; H is the row's holder type.
 */
public interface MailItemClickListener<H> {

    void onMessageClicked(H holder);
}
