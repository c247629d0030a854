/*
 * Declares the presenter contract for one attachment page and the view callbacks it drives. The
 * host forwards lifecycle events, state saving, menu preparation and user clicks such as save,
 * open, share, view and retry. The presenter answers through AttachGalleryViewCallbacks, which
 * switches between progress, content, error, retry, no-access and empty states. Those callbacks
 * also report download progress and hand over a local File to save, open or share.
 */
package ru.pelraro.ui.attachmentsgallery;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;

import java.io.File;

import ru.pelraro.portal.features.Feature;

public interface AttachGalleryPresenter {
    boolean canSave();
    void onCreate(Bundle savedInstanceState);
    void onSaveState(Bundle outState);
    void onDestroy();
    void setMimeType(String mimeType);
    void setFileName(String fileName);
    void onRetryClick();
    void onSaveClick();
    void onStart();
    void onStop();
    void prepareMenu(Menu menu);
    void openIntent(Intent intent);
    void startIntent(Intent intent);
    void shareUri(Uri uri);
    void onOpenClick();
    void onShareClick();
    void onViewClick();
    void onSphereViewClick();
    void loadContent();

    interface AttachGalleryViewCallbacks {
        void showProgress();
        void showFeature(Feature feature);
        void showErrorRes(int messageRes);
        void showError(String message);
        void setMenuEnabled(boolean forceShow);
        void setupMenu(Menu menu, boolean showMenu);
        void showTitle(String title);
        void hideProgress();
        void showRetry();
        void showNoAccess();
        void hideContent();
        void saveFile(File file);
        void openFile(File file);
        void shareFile(File file);
        void showContent();
        void showMessage(int message);
        void showEmpty();
        void showDownloadProgress(long downloaded, long max);
    }
}
