/*
 * Lets a photo source tell its screen where the camera will write the new photo.
 */
package ru.pelraro.ui.fragments.settings;

/**
 * The screen that a photo source (ChoosePhotoActions) works for: it takes the picked file, and
 * keeps the path where the camera is to put a new photo.
 */
public interface AvatarSourceListener extends AttachmentLoader {

    void setPhotoFilePath(String path);
}
