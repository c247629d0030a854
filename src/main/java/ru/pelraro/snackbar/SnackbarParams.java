package ru.pelraro.snackbar;

/**
 * What a snackbar shows. Setters return this, so a snackbar is described in one chain.
 */
public class SnackbarParams {

    /** How the message text is aligned in the snackbar. */
    public enum TextAlignment {
        START,
        CENTER
    }

    private String message;
    private TextAlignment textAlignment = TextAlignment.START;

    public SnackbarParams setMessage(String message, TextAlignment textAlignment) {
        this.message = message;
        this.textAlignment = textAlignment;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public TextAlignment getTextAlignment() {
        return textAlignment;
    }
}
