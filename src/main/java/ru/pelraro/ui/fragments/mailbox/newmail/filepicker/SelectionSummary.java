/*
 * A read-only summary; FilePickerPresenter passes its SelectionInfo as one.
 */
package ru.pelraro.ui.fragments.mailbox.newmail.filepicker;

/**
 * How many files are selected and their total size in bytes.
 */
public interface SelectionSummary {
    int getTotalItems();

    long getTotalSize();
}
