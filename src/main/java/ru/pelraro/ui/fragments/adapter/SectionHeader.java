/*
 * Plain holder of one title string, returned exactly as given, null included.
 */
package ru.pelraro.ui.fragments.adapter;

/**
 * The title over a group of the side menu's sections.
 */
public class SectionHeader {

    private final String text;

    public SectionHeader(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
