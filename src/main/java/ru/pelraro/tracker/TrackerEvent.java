/*
 * An immutable name with parameters: the map is copied into a LinkedHashMap, which keeps the
 * caller's iteration order and ignores later changes to that map, and getParams hands out a
 * read-only view. The one-argument constructor uses no parameters.
 */
package ru.pelraro.tracker;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An event for the install/usage tracker: a name with its parameters.
 */
public final class TrackerEvent {

    private final String name;
    private final Map<String, String> params;

    public TrackerEvent(String name, Map<String, String> params) {
        this.name = name;
        this.params = new LinkedHashMap<>(params);
    }

    public TrackerEvent(String name) {
        this(name, Collections.<String, String>emptyMap());
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getParams() {
        return Collections.unmodifiableMap(params);
    }

    @Override
    public String toString() {
        return "TrackerEvent(" + name + ", " + params + ")";
    }
}
