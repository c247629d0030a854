/*
 * Mutable builder-style holder that snackbar hosts read through its getters. Each setter
 * overwrites the earlier value, and fields never set keep their defaults: START alignment,
 * DEFAULT_DURATION, and a null message, action and callback.
 */
package ru.pelraro.snackbar;

import android.view.View;

/**
 * What a snackbar shows. Setters return this, so a snackbar is described in one chain.
 */
public class SnackbarParams {

    /** How long a snackbar shows when no duration is set, in milliseconds. */
    public static final int DEFAULT_DURATION = 2750;

    /** How the message text is aligned in the snackbar. */
    public enum TextAlignment {
        START,
        CENTER
    }

    private String message;
    private TextAlignment textAlignment = TextAlignment.START;
    private int duration = DEFAULT_DURATION;
    private String actionText;
    private View.OnClickListener actionListener;
    private SnackbarCallback callback;

    /**
     * Sets both values together, so setMessage(text) after setMessage(text, CENTER) resets the
     * alignment to START.
     */
    public SnackbarParams setMessage(String message, TextAlignment textAlignment) {
        this.message = message;
        this.textAlignment = textAlignment;
        return this;
    }

    /** The message, aligned at the start. */
    public SnackbarParams setMessage(String message) {
        return setMessage(message, TextAlignment.START);
    }

    /** How long the snackbar shows, in milliseconds. */
    public SnackbarParams setDuration(int duration) {
        // Not checked: zero or negative values are stored as given.
        this.duration = duration;
        return this;
    }

    /** A button in the snackbar with this text; a tap on it calls the listener and hides the snackbar. */
    public SnackbarParams setAction(String actionText, View.OnClickListener actionListener) {
        // Calling it again replaces both text and listener, so a snackbar carries at most one
        // action.
        this.actionText = actionText;
        this.actionListener = actionListener;
        return this;
    }

    /** Told when the snackbar appears and goes away. */
    public SnackbarParams setCallback(SnackbarCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Null until setMessage is called.
     */
    public String getMessage() {
        return message;
    }

    public TextAlignment getTextAlignment() {
        return textAlignment;
    }

    public int getDuration() {
        return duration;
    }

    public String getActionText() {
        return actionText;
    }

    /**
     * Null unless setAction was called; getActionText has the same default.
     */
    public View.OnClickListener getActionListener() {
        return actionListener;
    }

    public SnackbarCallback getCallback() {
        return callback;
    }
}
