package ru.pelraro.ui.fragments.mailbox.plates.moneta;

/**
 * What the view of a Moneta plate shows: a money transaction.
 */
public interface MonetaModel {
}
