/*
 * Wraps a raw resource id so that sounds travel as one type; SoundService.play reads the id back
 * through getResId.
 */
package ru.pelraro.util.sound;

import androidx.annotation.RawRes;

/**
 * A short sound the app plays on an event (an action that can be undone, a selection, a finished
 * operation): the raw resource that holds it.
 */
public final class Sound {

    @RawRes
    private final int resId;

    public Sound(@RawRes int resId) {
        this.resId = resId;
    }

    @RawRes
    public int getResId() {
        return resId;
    }
}
