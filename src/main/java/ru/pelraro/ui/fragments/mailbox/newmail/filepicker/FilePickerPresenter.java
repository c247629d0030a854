/*
 * Drives the attach picker. onShow, posted to the main thread, checks the storage permission and
 * either loads thumbnails or asks for access. The load runs on a background thread and posts its
 * result back, where the kept selection is matched against the new list. Thumbnail taps update the
 * URI set and the running count and size shown by the view. finish turns the selected URIs into
 * paths and sizes for the result, onSaveState and restoreState carry the selection across
 * recreation, and onDestroy drops late callbacks.
 */
package ru.pelraro.ui.fragments.mailbox.newmail.filepicker;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

import ru.pelraro.filemanager.loader.MediaItemLoader;
import ru.pelraro.filemanager.model.MediaItem;
import ru.pelraro.logic.content.Permission;
import ru.pelraro.ui.fragments.mailbox.newmail.filepicker.delegate.FilePickerDelegate;

/**
 * The attach picker's logic: the device's images as thumbnails (once the storage may be read),
 * their selection with its count and size, the other places to attach from, and the result: the
 * chosen files' paths ("EXT_FILE_SET") and sizes ("EXT_FILE_SET_SIZE"), as the gallery gives them.
 */
public class FilePickerPresenter {

    private static final Permission STORAGE = Permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Caps the strip: only the first 50 images the loader returns are kept, even when the device
     * has more.
     */
    private static final int MAX_THUMBNAILS = 50;

    /** The places other than the thumbnails that files are attached from. */
    public enum Action {
        GALLERY, ANOTHER_APP
    }

    public interface PickerView {
        void showThumbnails(List<ThumbnailViewModel> thumbnails);

        void scrollToThumbnail(int position);

        void updateThumbnailSelection(int position);

        void onStorageAccessChanged(boolean hasFullAccess);

        void showSelectionInfo(SelectionSummary selectionInfo);

        void resetIfSingleItem();

        void requestPermission(Permission permission);

        void showPermissionError(Permission permission);
    }

    /** What the screen that opened the picker says about the mail. */
    public interface Host {
        String getLogin();

        boolean hasMoneyAttaches();

        boolean isScheduledMessage();

        String getMessageType();
    }

    public interface StateInfoProvider {
        /** True while asking for the permission can still show the system's dialog. */
        boolean isPermissionRequestable(Permission permission);
    }

    private final Context context;
    private final FilePickerDelegate delegate;
    private final PickerView view;
    private final PickerResultView resultView;
    private final StateInfoProvider stateInfo;
    /**
     * Bound to the main looper, so posted work, including the background load's result, reaches
     * the view on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SelectionInfo selectionInfo = new SelectionInfo();
    /**
     * The URIs chosen so far, in tap order; they are kept apart from the thumbnail list, so a
     * reload or a restore does not lose them.
     */
    private final LinkedHashSet<Uri> selected = new LinkedHashSet<>();
    private List<ThumbnailViewModel> thumbnails = Collections.emptyList();
    /**
     * Set once access is seen granted, so onResume starts a load only when none has been started
     * yet.
     */
    private boolean loaded;
    /**
     * Every posted task checks this flag, so after onDestroy a late check or a finished load is
     * dropped instead of reaching the view.
     */
    private boolean destroyed;

    public FilePickerPresenter(Context context, FilePickerDelegate delegate, PickerView view, PickerResultView resultView, StateInfoProvider stateInfo) {
        this.context = context;
        this.delegate = delegate;
        this.view = view;
        this.resultView = resultView;
        this.stateInfo = stateInfo;
    }

    /** Called while the picker's views are made: it shows the storage's state once they are. */
    public void onShow() {
        // Posting defers the check until the current view creation has returned.
        handler.post(() -> {
            if (!destroyed) {
                checkStorageAccess();
            }
        });
    }

    private void checkStorageAccess() {
        if (STORAGE.isGranted(context)) {
            onStorageGranted();
        } else {
            // Without the permission the view first learns there is no access. A request is then
            // made while the system dialog can still appear; otherwise an error is shown, because
            // asking again would not bring up the dialog.
            view.onStorageAccessChanged(false);
            if (stateInfo.isPermissionRequestable(STORAGE)) {
                view.requestPermission(STORAGE);
            } else {
                view.showPermissionError(STORAGE);
            }
        }
    }

    public void onResume() {
        // Covers access that became granted while the picker was not in front, when no permissions
        // result arrives.
        if (!loaded && STORAGE.isGranted(context)) {
            onStorageGranted();
        }
    }

    public void onPermissionsResult(String[] permissions, int[] grantResults) {
        // The two arrays are read pairwise by index; a grant for another permission, or a denial,
        // does nothing here.
        for (int i = 0; i < permissions.length; i++) {
            if (STORAGE.getName().equals(permissions[i]) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                onStorageGranted();
            }
        }
    }

    private void onStorageGranted() {
        // Set before the load starts, so a resume during the load does not start a second one.
        loaded = true;
        view.onStorageAccessChanged(true);
        new Thread(() -> {
            final List<ThumbnailViewModel> found = new ArrayList<>();
            // Videos are skipped. The cap is checked per item, so the loop still walks the whole
            // list after 50 images are found.
            for (MediaItem item : MediaItemLoader.load(null)) {
                if (item.getVideoInfo() == null && found.size() < MAX_THUMBNAILS) {
                    // These are file URIs; finish and the adapter read them back with getPath.
                    found.add(new ThumbnailViewModel(Uri.fromFile(item.getSource()), item.getSize()));
                }
            }
            handler.post(() -> {
                if (!destroyed) {
                    showThumbnails(found);
                }
            });
        }, "FilePickerThumbnails").start();
    }

    private void showThumbnails(List<ThumbnailViewModel> found) {
        thumbnails = found;
        // The count and size are rebuilt from the new list only, so selected URIs whose files are
        // no longer listed are not counted, though they stay in the selection.
        selectionInfo.reset();
        for (ThumbnailViewModel thumbnail : thumbnails) {
            if (selected.contains(thumbnail.getUri())) {
                selectionInfo.itemSelected(thumbnail);
            }
        }
        view.showThumbnails(thumbnails);
        // The summary appears only when a kept selection matches something in the list; otherwise
        // the view is left as it is.
        if (selectionInfo.getTotalItems() > 0) {
            view.showSelectionInfo(selectionInfo);
        }
    }

    public List<Action> getActions() {
        List<Action> actions = new ArrayList<>();
        Collections.addAll(actions, Action.values());
        return actions;
    }

    public void onActionClick(Action action) {
        if (action == Action.GALLERY) {
            delegate.openGallery();
        } else {
            delegate.openAnotherApp();
        }
    }

    public boolean isSelected(int position) {
        // position indexes the list last passed to the view by showThumbnails.
        return selected.contains(thumbnails.get(position).getUri());
    }

    /** A tap on a thumbnail selects it or takes it out of the selection. */
    public void onThumbnailClick(int position) {
        ThumbnailViewModel thumbnail = thumbnails.get(position);
        // remove returns whether the URI was there, so this one call both tests and deselects.
        if (selected.remove(thumbnail.getUri())) {
            selectionInfo.itemDeselected(thumbnail);
        } else {
            selected.add(thumbnail.getUri());
            selectionInfo.itemSelected(thumbnail);
            // Only a new selection scrolls the strip to the tapped image.
            view.scrollToThumbnail(position);
        }
        view.updateThumbnailSelection(position);
        // When the last item is deselected, the summary is not updated; the view's
        // resetIfSingleItem is called instead.
        if (selected.isEmpty()) {
            view.resetIfSingleItem();
        } else {
            view.showSelectionInfo(selectionInfo);
        }
    }

    /** Attach: the selected files go to the screen; with none the picker just closes. */
    public void finish() {
        if (selected.isEmpty()) {
            // This gives the same result as cancel: no Intent.
            resultView.finishWithResult(null, null);
            return;
        }
        // The linked set keeps the tap order, and two URIs with the same path give a single entry.
        LinkedHashSet<String> paths = new LinkedHashSet<>();
        HashMap<String, Long> sizes = new HashMap<>();
        for (Uri uri : selected) {
            File file = new File(uri.getPath());
            paths.add(file.getPath());
            // The length is read now, so the size is the file's size at attach time; a file that
            // no longer exists gives 0.
            sizes.put(file.getPath(), file.length());
        }
        resultView.finishWithResult(new Intent().putExtra("EXT_FILE_SET", paths).putExtra("EXT_FILE_SET_SIZE", sizes), null);
    }

    public void cancel() {
        resultView.finishWithResult(null, null);
    }

    public void onSaveState(Bundle outState) {
        // Uri is Parcelable, so the set is stored as a list; restoreState reads the same key.
        outState.putParcelableArrayList("extra_selected", new ArrayList<>(selected));
    }

    public void restoreState(Bundle savedState) {
        if (savedState != null) {
            ArrayList<Uri> uris = savedState.getParcelableArrayList("extra_selected");
            if (uris != null) {
                // These are added to any current selection, and the thumbnails are matched against
                // them once they load.
                selected.addAll(uris);
            }
        }
    }

    public void onDestroy() {
        // This only sets a flag: the background thread keeps running, and its result is dropped
        // when it arrives.
        destroyed = true;
    }
}
