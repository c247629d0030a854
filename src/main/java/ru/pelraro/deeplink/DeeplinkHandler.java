/*
 * Turns a deeplink uri into an ACTION_VIEW intent limited to this app's own package and starts it
 * from the application context. Other apps' activities never match, and a link that no activity of
 * the app resolves is logged and dropped.
 */
package ru.pelraro.deeplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;

/**
 * Opens the app's screen that a deeplink names (a tracker link that started the app carries one).
 * The app registers it in the Locator.
 */
@LogConfig(logLevel = Level.D, logTag = "DeeplinkHandler")
public class DeeplinkHandler {

    private static final Log LOG = Log.getLog(DeeplinkHandler.class);

    private final Context mContext;

    public DeeplinkHandler(Context context) {
        // Keeps only the application context, so a handler that outlives a screen does not hold
        // that activity.
        mContext = context.getApplicationContext();
    }

    /**
     * Starts the app's activity that views {@code uri}; a link that no screen of the app shows is
     * dropped.
     */
    public void handle(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri)
                .setPackage(mContext.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(mContext.getPackageManager()) == null) {
            LOG.d("No screen for deeplink " + uri);
            return;
        }
        mContext.startActivity(intent);
    }
}
