package ru.pelraro.ui.fragments.adapter;

/**
 * The adapter set on a mail list that holds the list's mails adapter of type {@code T}.
 */
public interface ItemAdapter<T> {
}
