/*
 * One process-wide instance is made on the first getInstance or from call, and it keeps the
 * application context, so a passed activity is not held. Each play creates a new MediaPlayer for
 * the sound's resource, starts it, and releases it from its completion listener.
 */
package ru.pelraro.util.sound;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays the app's short sounds (see {@link Sound}); each play runs on its own player, which is
 * released when the sound has finished.
 */
public final class SoundService {

    private static SoundService instance;

    private final Context context;

    private SoundService(Context context) {
        this.context = context;
    }

    public static synchronized SoundService getInstance(Context context) {
        if (instance == null) {
            instance = new SoundService(context.getApplicationContext());
        }
        return instance;
    }

    /** The same service as {@link #getInstance}. */
    public static SoundService from(Context context) {
        return getInstance(context);
    }

    public void play(Sound sound) {
        MediaPlayer player = MediaPlayer.create(context, sound.getResId());
        // MediaPlayer.create returns null when the resource cannot be opened, and the sound is
        // then skipped without an error.
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }
}
