/*
 * Each constant holds its menu title and knows how to start its source. takePhoto checks the
 * storage permission first and throws PermissionException, starting nothing, when it is missing.
 * The camera constants create a timestamped file under the app's external pictures directory and
 * give its path to the listener before the launch. They then hand the camera a provider URI with
 * write access. getActions builds the list that ChoosePhotoSourceDialog shows.
 */
package ru.pelraro.ui.fragments.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.my.mail.R;

import java.io.File;
import java.util.ArrayList;

import ru.pelraro.logic.content.Permission;
import ru.pelraro.logic.content.PermissionAccess;
import ru.pelraro.logic.share.MailFileProvider;
import ru.pelraro.ui.RequestCode;

/**
 * Where a new avatar comes from: the device's pictures (the media browser, its choice comes back as
 * FILE_FROM_GALLERY_BROWSER) or a new photo of the camera (TAKE_PHOTO, into the file whose path the
 * screen keeps). Both need the storage permission.
 */
public enum ChoosePhotoActions {
    GALLERY(R.string.choose_photo_gallery) {
        @Override
        void start(Fragment fragment, AvatarSourceListener listener) {
            // The picker hands its choice to the fragment's result, not to a callback.
            new GalleryPhotoPicker().getPhoto(fragment, null);
        }
    },
    CAMERA(R.string.choose_photo_camera) {
        @Override
        void start(Fragment fragment, AvatarSourceListener listener) {
            takePicture(fragment, listener, new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        }
    },
    FRONT_CAMERA(R.string.choose_photo_front_camera) {
        @Override
        void start(Fragment fragment, AvatarSourceListener listener) {
            // Same capture intent as CAMERA plus the facing extra; everything else goes through
            // takePicture in the same way.
            takePicture(fragment, listener, new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra("android.intent.extras.CAMERA_FACING", 1));
        }
    };

    private final int titleResId;

    ChoosePhotoActions(int titleResId) {
        this.titleResId = titleResId;
    }

    /** The sources the device offers: its pictures, and each camera it has. */
    public static ArrayList<ChoosePhotoActions> getActions(boolean hasCamera, boolean hasFrontCamera) {
        // The order here is the dialog's item order: gallery, then the back camera, then the front
        // one. With neither camera the list holds only GALLERY.
        ArrayList<ChoosePhotoActions> actions = new ArrayList<>();
        actions.add(GALLERY);
        if (hasCamera) {
            actions.add(CAMERA);
        }
        if (hasFrontCamera) {
            actions.add(FRONT_CAMERA);
        }
        return actions;
    }

    String getTitle(Context context) {
        return context.getString(titleResId);
    }

    public void takePhoto(Fragment fragment, AvatarSourceListener listener) throws PermissionAccess.PermissionException {
        // Thrown before start, so without the permission no path is set and no activity is
        // launched.
        new PermissionAccess(fragment.requireContext(), Permission.WRITE_EXTERNAL_STORAGE).check();
        start(fragment, listener);
    }

    /**
     * Each constant supplies its own launch; takePhoto runs it only after the permission check.
     */
    abstract void start(Fragment fragment, AvatarSourceListener listener);

    private static void takePicture(Fragment fragment, AvatarSourceListener listener, Intent intent) {
        Context context = fragment.requireContext();
        // The millisecond timestamp gives each shot its own name, e.g. avatar_123.jpg when the
        // clock reads 123 ms.
        File photo = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "avatar_" + System.currentTimeMillis() + ".jpg");
        // Set before the camera starts, because a capture written to EXTRA_OUTPUT does not name
        // its file in the result.
        listener.setPhotoFilePath(photo.getPath());
        // The camera app writes through a content URI from MailFileProvider, and the write flag
        // grants it that access for this intent only.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, MailFileProvider.getUri(context, photo))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Started from the fragment, so the result arrives at the fragment with the TAKE_PHOTO
        // code.
        fragment.startActivityForResult(intent, RequestCode.TAKE_PHOTO.id());
    }
}
