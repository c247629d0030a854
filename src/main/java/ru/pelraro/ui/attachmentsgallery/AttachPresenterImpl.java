/*
 * Drives one page's file: loadContent finds it already in the mail folder or starts one download
 * through CommonDataManager, then onFileReady shows it, decoding a bitmap first when loadImage has
 * set a size. The shared state is file (null until ready), download (non-null only while a
 * download runs) and imageSize (null for file pages). Open and share use file once it is set; save
 * copies the attachment to downloads separately.
 */
package ru.pelraro.ui.attachmentsgallery;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;

import java.io.File;
import java.util.Collections;
import java.util.Map;

import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.AttachInformation;
import ru.pelraro.logic.content.AttachLocator;
import ru.pelraro.logic.content.MailContentService;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.logic.share.MailFileProvider;
import ru.pelraro.mailbox.cmd.Cancelable;
import ru.pelraro.ui.fragments.mailbox.DownloadsUriResolver;
import ru.pelraro.utils.StorageUtils;

/**
 * Gets the page's file from the server into the mail's folder (DownloadAttachesCommand, through
 * the data manager; a file already there is used at once), then shows it: an image page gets the
 * picture decoded at the size it asked for. Open, view and share hand the file to another app;
 * save copies it into the device's downloads.
 */
class AttachPresenterImpl implements AttachPresenter {

    private final Context context;
    private final AttachGalleryViewCallbacks view;
    private final String mailId;
    private final String account;
    private final boolean imagesOnly;
    private final AttachInformation attach;
    private String fileName;
    private String mimeType;
    private File file;
    /**
     * Set while a download runs so repeated loadContent calls don't start a second one; cleared by
     * the listener and by onDestroy.
     */
    private Cancelable download;
    /**
     * Set only by loadImage; while it is null, onFileReady shows the file without decoding and
     * never casts the view to AttachPresenterCallback.
     */
    private ImageSize imageSize;
    private final Handler main = new Handler(Looper.getMainLooper());

    AttachPresenterImpl(Context context, AttachGalleryViewCallbacks view, String mailId, String fileName,
                        String account, boolean imagesOnly, AttachHolder holder) {
        this.context = context;
        this.view = view;
        this.mailId = mailId;
        this.fileName = fileName;
        this.account = account;
        this.imagesOnly = imagesOnly;
        this.attach = holder.getAttach();
        this.mimeType = attach.getContentType();
    }

    @Override
    public boolean canSave() {
        return file != null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        view.showTitle(fileName);
    }

    @Override
    public void onSaveState(Bundle outState) {
    }

    @Override
    public void onDestroy() {
        if (download != null) {
            download.cancel();
            download = null;
        }
    }

    @Override
    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    @Override
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public void onRetryClick() {
        loadContent();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void prepareMenu(Menu menu) {
        view.setupMenu(menu, file != null);
    }

    @Override
    public void openIntent(Intent intent) {
        startIntent(Intent.createChooser(intent, null));
    }

    @Override
    public void startIntent(Intent intent) {
        try {
            // The context may be the application context, which needs FLAG_ACTIVITY_NEW_TASK to
            // start an activity; when no app takes the intent, the view shows a no-viewer message.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            view.showMessage(com.my.mail.R.string.mailview_attach_no_viewer);
        }
    }

    @Override
    public void shareUri(Uri uri) {
        openIntent(new AttachIntentFactory(context, type()).createShareIntent(uri).setType(type()));
    }

    @Override
    public void onOpenClick() {
        if (file != null) {
            view.openFile(file);
        }
    }

    @Override
    public void onShareClick() {
        if (file != null) {
            view.shareFile(file);
        }
    }

    @Override
    public void onViewClick() {
        onOpenClick();
    }

    @Override
    public void onSphereViewClick() {
        onOpenClick();
    }

    @Override
    public void onSaveClick() {
        // Save copies straight from the attachment into the resolved downloads location,
        // independent of file and of any running download.
        final Uri downloads = DownloadsUriResolver.resolveAttachUri(context);
        try {
            CommonDataManager.getInstance(context).saveAttachments(Collections.singletonList(attach), account, mailId,
                    downloads, null, callback -> callback.call(new MailContentService.MapListener() {
                        @Override
                        public void onAttachesSaved(Map<?, ?> saved) {
                            // The map is keyed by the attachment's full name; only when the target
                            // is not the system downloads and a File came back does the view get
                            // that file, otherwise it shows a saved-to-downloads message.
                            Object savedFile = saved.get(attach.getFullName());
                            if (!StorageUtils.isDownloadsUri(downloads) && savedFile instanceof File) {
                                view.saveFile((File) savedFile);
                            } else {
                                view.showMessage(com.my.mail.R.string.files_saved_to_downloads);
                            }
                        }

                        @Override
                        public void onAttachNotFound() {
                            onError();
                        }

                        @Override
                        public void onError() {
                            view.showErrorRes(com.my.mail.R.string.mailview_attach_not_loaded);
                        }
                    }));
        } catch (AccessibilityException e) {
            view.showNoAccess();
        }
    }

    @Override
    public void loadImage(ImageSize size) {
        // The size is kept for every later onFileReady, so a retry or a second call decodes at the
        // newest size.
        imageSize = size;
        loadContent();
    }

    @Override
    public void loadContent() {
        // A file already found is shown again at once, decoding anew when a size is set; a running
        // download is left to its listener.
        if (file != null) {
            onFileReady();
            return;
        }
        if (download != null) {
            return;
        }
        File folder = AttachLocator.getMailFolder(context, account, mailId);
        // Without a mail folder there is nowhere to download to, so the view shows no access.
        if (folder == null) {
            view.showNoAccess();
            return;
        }
        // A file already in the folder is used by path, named by the attachment's full name,
        // without a download.
        if (AttachLocator.isAttachDownloaded(context, account, mailId, null, attach)) {
            file = new File(folder, attach.getFullName());
            onFileReady();
            return;
        }
        view.showProgress();
        try {
            // The download targets the mail folder and its Cancelable is kept in download;
            // progress is posted to the main looper before it reaches the view.
            download = CommonDataManager.getInstance(context).saveAttachments(Collections.singletonList(attach), account,
                    mailId, Uri.fromFile(folder), progress -> main.post(() -> view.showDownloadProgress(progress.getProgress(), progress.getMax())),
                    callback -> callback.call(new DownloadListener()));
        } catch (AccessibilityException e) {
            view.hideProgress();
            view.showNoAccess();
        }
    }

    private void onFileReady() {
        view.hideProgress();
        // An empty file shows the empty state and leaves the menu and content as they were.
        if (file.length() == 0) {
            view.showEmpty();
            return;
        }
        if (imageSize != null) {
            ImageResult result = decode(file, imageSize);
            // Failure passes true because the file itself exists and can still be opened
            // elsewhere; the menu and content are then not enabled.
            if (result == null) {
                ((AttachPresenterCallback) view).onImageLoadFailed(true);
                return;
            }
            ((AttachPresenterCallback) view).onImageLoaded(result);
        }
        view.setMenuEnabled(true);
        view.showContent();
    }

    /** Decodes the file no larger than needed for the size (a power-of-two sample), or null. */
    private static ImageResult decode(File file, ImageSize size) {
        // The first pass reads only the image's dimensions without allocating pixels; non-positive
        // bounds mean the file cannot be decoded as an image.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample while halving once more would still leave either side at or above the
        // wanted size; a 4000x3000 file for 1080x1920 gets 2 (2000 >= 1080), then stops as 1000
        // and 750 are both smaller.
        while (bounds.outWidth / (options.inSampleSize * 2) >= size.getWidth()
                || bounds.outHeight / (options.inSampleSize * 2) >= size.getHeight()) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        // ImageInfo records the file's full size from the first pass, not the sampled bitmap's.
        return bitmap == null ? null : new ImageResult(bitmap, new ImageResult.ImageInfo(bounds.outWidth, bounds.outHeight));
    }

    private String type() {
        return mimeType == null ? "*/*" : mimeType;
    }

    private class DownloadListener implements MailContentService.MapListener {
        @Override
        public void onAttachesSaved(Map<?, ?> saved) {
            download = null;
            // Without a File under the attachment's full name the download counts as failed.
            Object savedFile = saved.get(attach.getFullName());
            if (savedFile instanceof File) {
                file = (File) savedFile;
                onFileReady();
            } else {
                onError();
            }
        }

        @Override
        public void onAttachNotFound() {
            onError();
        }

        @Override
        public void onError() {
            // Clears the running download and shows retry; onRetryClick then calls loadContent to
            // start over.
            download = null;
            view.hideProgress();
            view.showRetry();
        }
    }
}
