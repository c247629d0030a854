/*
 * A read-only map from server property names to their values.
 */
package ru.pelraro.logic.content;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The properties the mail server reports for an account, by name.
 */
public class ServerProperties {

    private final Map<String, String> properties;

    public ServerProperties(Map<String, String> properties) {
        // Copies the given map and wraps it as unmodifiable, so neither the caller nor the readers
        // can change it. A null map throws here.
        this.properties = Collections.unmodifiableMap(new LinkedHashMap<>(properties));
    }

    /** The property's value, or null when the server did not report it. */
    public String getProperty(String name) {
        return properties.get(name);
    }
}
