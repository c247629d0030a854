package ru.pelraro.ui.fragments.adapter;

/**
 * A line between the side menu's sections.
 */
public class Separator {
}
