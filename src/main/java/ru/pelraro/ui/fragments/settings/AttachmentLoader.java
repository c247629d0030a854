/*
 * Receiver of picked files, in uri or path form, each handled by its own method.
 */
package ru.pelraro.ui.fragments.settings;

/** Takes a picked file: a content uri (with the size the picker gave, 0 when none) or a path. */
public interface AttachmentLoader {

    void attachFromUri(String fileUri, long size);

    void attachFromPath(String absoluteFilePath);
}
