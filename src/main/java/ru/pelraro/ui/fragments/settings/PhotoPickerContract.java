/*
 * Extends Serializable, so a picker can travel in a Bundle; ChoosePhotoActions calls it with a
 * null callback.
 */
package ru.pelraro.ui.fragments.settings;

import androidx.fragment.app.Fragment;

import java.io.Serializable;

/**
 * A way to get a photo for the account (the gallery, the camera); the fragment gets the result.
 */
public interface PhotoPickerContract extends Serializable {

    void getPhoto(Fragment context, PhotoCallback callback);
}
