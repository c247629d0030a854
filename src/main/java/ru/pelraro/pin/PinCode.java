/*
 * Value wrapper around the typed PIN string. Equality and hash follow the string, and since both
 * go through Objects, a null PIN is allowed and equals another null one.
 */
package ru.pelraro.pin;

import java.util.Objects;

/**
 * A pin as the user typed it. Two pins are equal when their digits are.
 */
public final class PinCode {

    private final String pin;

    public PinCode(String pin) {
        this.pin = pin;
    }

    public String getPin() {
        return pin;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PinCode)) {
            return false;
        }
        return Objects.equals(pin, ((PinCode) o).pin);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(pin);
    }
}
