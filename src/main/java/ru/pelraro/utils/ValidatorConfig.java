/*
 * Holds a compiled name pattern; isValidName requires the whole name to match the pattern, not
 * just a part of it.
 */
package ru.pelraro.utils;

import java.io.Serializable;
import java.util.regex.Pattern;

/** The rules of the values the user types that the configuration sets: what a name may hold. */
public class ValidatorConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Pattern namePattern;

    public ValidatorConfig(Pattern namePattern) {
        this.namePattern = namePattern;
    }

    public boolean isValidName(String name) {
        return namePattern.matcher(name).matches();
    }
}
