package ru.pelraro.ui.fragments.view;

/** The root layout of a two-panel screen, which the reply menu is placed in. */
public interface RelativeLayoutPosition {
}
