package ru.pelraro.ui.fragments.adapter;

/**
 * A row of a list adapter.
 */
public interface Item {
}
