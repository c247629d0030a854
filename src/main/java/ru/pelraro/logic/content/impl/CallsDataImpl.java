/*
 * Serves as the calls module's AvatarLoader. The image loader and Application given at
 * construction are its only state and are never replaced.
 */
package ru.pelraro.logic.content.impl;

import android.app.Application;

import ru.pelraro.calls.AvatarLoader;
import ru.pelraro.imageloader.ImageLoader;

/**
 * The calls' avatars, loaded with the app's image loader.
 */
public class CallsDataImpl implements AvatarLoader {

    private final ImageLoader mImageLoader;
    private final Application mApp;

    public CallsDataImpl(ImageLoader imageLoader, Application app) {
        mImageLoader = imageLoader;
        mApp = app;
    }
}
