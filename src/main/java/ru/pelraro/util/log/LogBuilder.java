/*
 * Builds a log line by appending to one StringBuilder, with the separator field recording what
 * must come before the next item. For example, new
 * LogBuilder("Sync").addObject("Req").addLong("id", 5).addBool("ok",
 * true).endObject().addString("s", "x") gives "Sync Req{id=5, ok=true}, s=x".
 */
package ru.pelraro.util.log;

/**
 * Builds a one-line log message: an optional lead text followed by name=value fields, which may
 * be grouped as Name{a=1, b=2}.
 */
public class LogBuilder {

    private final StringBuilder text = new StringBuilder();
    /**
     * Empty at the start and right after a "{"; ", " after a field or a closing brace; a space
     * after a lead text.
     */
    private String separator = "";

    public LogBuilder() {
    }

    public LogBuilder(String message) {
        text.append(message);
        separator = " ";
    }

    public LogBuilder addObject(String name) {
        text.append(separator).append(name).append('{');
        separator = "";
        return this;
    }

    public LogBuilder endObject() {
        text.append('}');
        separator = ", ";
        return this;
    }

    public LogBuilder addString(String name, String value) {
        return add(name, value);
    }

    public LogBuilder addBool(String name, boolean value) {
        return add(name, value);
    }

    public LogBuilder addLong(String name, long value) {
        return add(name, value);
    }

    private LogBuilder add(String name, Object value) {
        text.append(separator).append(name).append('=').append(value);
        separator = ", ";
        return this;
    }

    public String build() {
        return text.toString();
    }

    @Override
    public String toString() {
        return build();
    }
}
