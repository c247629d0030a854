package ru.pelraro.ui.fragments.adapter;

/**
 * An item of a section list (the folder drawer, the app wall).
 */
public interface SectionItem {
}
