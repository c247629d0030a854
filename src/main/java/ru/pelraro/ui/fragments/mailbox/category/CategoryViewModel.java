package ru.pelraro.ui.fragments.mailbox.category;

/**
 * The category (promotional, social, ...) of the message on show.
 */
public class CategoryViewModel {
}
