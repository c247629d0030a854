package ru.pelraro.ui.fragments.adapter;

/**
 * A listener of an adapter that is bound to the fragment {@code F} showing it.
 */
public interface FragmentBoundListener<F> {
}
