/*
 * A read-only view whose three getters cover size, name and content type, which is enough to show
 * or place the file.
 */
package ru.pelraro.logic.content;

/**
 * What the screens need to know of an attachment, whether it is part of a received mail or is
 * being attached to a new one.
 */
public interface AttachInformation {

    long getFileSizeInBytes();

    /** The file name with its extension. */
    String getFullName();

    String getContentType();
}
