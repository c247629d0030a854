/*
 * Each method builds the Intent for one attach source and closes the picker with no result. In the
 * dismiss callback it starts that Intent from the fragment, tagged with the request code the
 * fragment matches results by.
 */
package ru.pelraro.ui.fragments.mailbox.newmail.filepicker.delegate;

import android.content.Intent;

import ru.pelraro.filemanager.GalleryActivity;
import ru.pelraro.ui.RequestCode;
import ru.pelraro.ui.fragments.mailbox.BaseMailboxFragment;
import ru.pelraro.ui.fragments.mailbox.newmail.filepicker.PickerResultView;

/**
 * Opens the other places to attach from for the screen that showed the picker, which gets their
 * files as its request's result: the device's gallery or another app's picker. The picker closes
 * first.
 */
public class FilePickerDelegate {

    private final BaseMailboxFragment fragment;
    private final PickerResultView picker;

    public FilePickerDelegate(BaseMailboxFragment fragment, PickerResultView picker) {
        this.fragment = fragment;
        this.picker = picker;
    }

    public void openGallery() {
        picker.finishWithResult(null, () -> fragment.startActivityForRequest(
                new Intent(fragment.getLifecycleActivity(), GalleryActivity.class), RequestCode.FILE_FROM_GALLERY_BROWSER));
    }

    public void openAnotherApp() {
        // Any MIME type, openable content only, and several files at once.
        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("*/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        // Starting inside the callback lets the picker be gone before the chooser appears.
        picker.finishWithResult(null, () -> fragment.startActivityForRequest(intent, RequestCode.FILE_FROM_ANOTHER_APP));
    }
}
