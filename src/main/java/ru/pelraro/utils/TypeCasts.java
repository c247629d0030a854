/*
 * Three casts that differ only in how null and a wrong type are treated: cast lets null through
 * and throws on a wrong type, castOrNull never throws, and checkedCastTo throws on both.
 */
package ru.pelraro.utils;

/**
 * Casts of an object (usually a host activity) to an interface that it is expected to implement.
 */
public final class TypeCasts {

    private TypeCasts() {
    }

    /**
     * @return {@code object} as {@code type}, or null for a null object
     * @throws ClassCastException when a non-null object is not a {@code type}
     */
    public static <T> T cast(Object object, Class<T> type) {
        if (object != null && !type.isInstance(object)) {
            // The message names the object's class and the required type, which points to the host
            // that lacks the interface.
            throw new ClassCastException(object.getClass().getName() + " must implement " + type.getName());
        }
        return type.cast(object);
    }

    /**
     * @return {@code object} as {@code type}, or null when it is null or not a {@code type}
     */
    public static <T> T castOrNull(Object object, Class<T> type) {
        // isInstance is false for null, so null and a wrong type give the same result.
        return type.isInstance(object) ? type.cast(object) : null;
    }

    /**
     * @return {@code object} as {@code type}
     * @throws ClassCastException when the object is null or not a {@code type}
     */
    public static <T> T checkedCastTo(Object object, Class<T> type) {
        if (!type.isInstance(object)) {
            throw new ClassCastException((object == null ? "null" : object.getClass().getName())
                    + " must implement " + type.getName());
        }
        return type.cast(object);
    }
}
