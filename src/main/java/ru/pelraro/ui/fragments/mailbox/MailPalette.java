/*
 * An immutable value holder that stores the colours as given, without checking them. Being
 * Serializable with a fixed serialVersionUID, a stored palette reads back for as long as the
 * fields stay the same.
 */
package ru.pelraro.ui.fragments.mailbox;

import java.io.Serializable;

/**
 * The colours a mail body is rendered with: whether the dark theme is on, the background colour
 * and the link colour (ARGB ints).
 */
public final class MailPalette implements Serializable {

    private static final long serialVersionUID = 1L;

    private final boolean darkTheme;
    private final int backgroundColor;
    private final int linkColor;

    public MailPalette(boolean darkTheme, int backgroundColor, int linkColor) {
        this.darkTheme = darkTheme;
        this.backgroundColor = backgroundColor;
        this.linkColor = linkColor;
    }

    public boolean isDarkTheme() {
        return darkTheme;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getLinkColor() {
        return linkColor;
    }
}
