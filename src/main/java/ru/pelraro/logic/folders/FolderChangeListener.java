/*
 * One callback per change in a folder list's loading; both flags are passed together on every
 * call.
 */
package ru.pelraro.logic.folders;

/**
 * Told when the list of a folder starts or stops loading; firstLoad is true while the folder's
 * first page is being loaded.
 */
public interface FolderChangeListener {

    void onLoadingStateChanged(boolean loading, boolean firstLoad);
}
