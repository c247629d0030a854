package ru.pelraro.ui.fragments.utils;

/**
 * Hides and shows views of a screen as its content scrolls (the message view keeps one).
 */
public class ViewHidingHelper {
}
