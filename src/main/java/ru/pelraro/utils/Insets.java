/*
 * InsetsHelper pads a view only on the sides listed from these.
 */
package ru.pelraro.utils;

/** A side of the window whose system inset (status bar, navigation bar) a view keeps clear of. */
public enum Insets {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM
}
