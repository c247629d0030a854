package ru.pelraro.ui.fragments.mailbox.plates;

/**
 * Runs the plates of a message for the fragment {@code F} that shows them.
 */
public class PlatesDelegate<F> {
}
