/*
 * Callbacks that report a selected path, a saved file or a failure.
 */
package ru.pelraro.ui.fragments.settings;

public interface PhotoCallback {

    void onFileSaved(String filePreviewSize, long fileSize);
    void onFileSelected(String filePath);
    void onFileFailed(String filePreviewSize);
}
