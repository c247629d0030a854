/*
 * Gets the vibrator service, returns without vibrating when there is none, and picks the call by
 * SDK level.
 */
package ru.pelraro.utils;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * Short vibrations of the device, where it has a vibrator.
 */
public final class VibrationUtils {

    private VibrationUtils() {
    }

    /** Vibrates for {@code millis} ms at {@code amplitude} (1..255; ignored before API 26). */
    public static void vibrate(Context context, long millis, int amplitude) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        // From API 26 a one-shot VibrationEffect carries the amplitude; older devices get a plain
        // duration, and the amplitude is dropped.
        if (Build.VERSION.SDK_INT >= 26) {
            vibrator.vibrate(VibrationEffect.createOneShot(millis, amplitude));
        } else {
            vibrator.vibrate(millis);
        }
    }
}
