/*
 * Vibrates once for VIBRATION_MS when asked, and does nothing on a device without a vibrator.
 */
package ru.pelraro.services.notify;

import android.content.Context;
import android.os.Vibrator;

/**
 * Tells the user that two entries that should match do not: a short vibration.
 */
public class MismatchNotifier {

    private static final long VIBRATION_MS = 200L;

    private final Context context;

    public MismatchNotifier(Context context) {
        // Keeping the application context rather than the given one means a notifier held past a
        // screen's life does not keep that screen.
        this.context = context.getApplicationContext();
    }

    public void notifyMismatch() {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(VIBRATION_MS);
        }
    }
}
