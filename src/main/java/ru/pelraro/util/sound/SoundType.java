/*
 * Each call makes a new Sound over one of the app's raw resources, ready to hand to
 * SoundService.play.
 */
package ru.pelraro.util.sound;

import com.my.mail.R;

/**
 * The app's sounds.
 */
public final class SoundType {

    private SoundType() {
    }

    /** A mail was selected or unselected in a list. */
    public static Sound selection() {
        return new Sound(R.raw.sound_selection);
    }

    /** A long operation (a folder's cleaning) has finished. */
    public static Sound completed() {
        return new Sound(R.raw.sound_completed);
    }
}
