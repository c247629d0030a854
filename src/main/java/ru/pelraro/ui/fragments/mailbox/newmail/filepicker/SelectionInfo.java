/*
 * Keeps a running count and total file size of selected thumbnails: each select adds one item and
 * its file size, each deselect subtracts them, and reset zeroes both.
 */
package ru.pelraro.ui.fragments.mailbox.newmail.filepicker;

import java.io.Serializable;

public class SelectionInfo implements Serializable, SelectionSummary {
    private int mTotalItems;
    private long mTotalSize;

    @Override
    public int getTotalItems() {
        return mTotalItems;
    }

    @Override
    public long getTotalSize() {
        return mTotalSize;
    }

    void itemDeselected(ThumbnailViewModel thumbnails) {
        mTotalItems--;
        mTotalSize -= thumbnails.getFileSize();
    }

    void itemSelected(ThumbnailViewModel thumbnails) {
        mTotalItems++;
        mTotalSize += thumbnails.getFileSize();
    }

    void reset() {
        mTotalItems = 0;
        mTotalSize = 0;
    }
}
