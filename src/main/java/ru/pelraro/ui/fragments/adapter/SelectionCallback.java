/*
 * Single-method callback that receives the holder of the acted-on row.
 */
package ru.pelraro.ui.fragments.adapter;

/**
 * Told when the user taps (or long-taps) a selectable row; H is the row's holder type.
 */
public interface SelectionCallback<H> {

    void onHolderAction(H holder);
}
