package ru.pelraro.ui.fragments.adapter;

/**
 * Cancels the running attachment transactions of a screen. Its callers use no member of it yet.
 */
public class TransactionCanceller {
}
