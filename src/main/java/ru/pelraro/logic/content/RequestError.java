/*
 * An immutable value holding a request failure's kind, the string resource id for its text and its
 * analytics name. toString shows the kind and name but not the resource id.
 */
package ru.pelraro.logic.content;

/**
 * Why a confirmation-code request (phone change, account deletion ...) failed: the kind of failure,
 * the text to show for it and a short name for analytics. Built by RequestErrors.
 */
public class RequestError {

    public enum Type {
        UNKNOWN,
        RETRY_LIMIT_EXCEEDED,
        ATTEMPTS_EXCEEDED,
        SERVER_ERROR
    }

    private final Type type;
    private final int messageResId;
    private final String name;

    /**
     * Package-private, so values are made only by RequestErrors or other code in this package.
     */
    RequestError(Type type, int messageResId, String name) {
        this.type = type;
        this.messageResId = messageResId;
        this.name = name;
    }

    public Type getType() {
        return type;
    }

    public int getMessageResId() {
        return messageResId;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "RequestError{type=" + type + ", name='" + name + "'}";
    }
}
