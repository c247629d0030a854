/*
 * A process-wide singleton holds the application context, and getInstance and from return the same
 * object. refresh copies the current resource configuration, replaces its locales and font scale
 * with the system's, and writes the copy back, which affects every later resource lookup through
 * that context. prepare does this only until the first refresh has run, since refresh sets
 * mPrepared. Both are synchronized, so two screens cannot interleave the copy and the update.
 */
package ru.pelraro.utils.resources;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;

/**
 * Keeps the app's resources in step with the system's current language and font size, which may
 * have changed while the app was in the background: {@link #prepare()} brings them in step once
 * per process (before a screen that may start cold reads them), {@link #refresh()} again each
 * time it is called. It also writes to the log which menu entries the user opens.
 */
@LogConfig(logLevel = Level.I, logTag = "ResourceHelper")
public class ResourceHelper {

    private static final Log LOG = Log.getLog(ResourceHelper.class);

    private static ResourceHelper sInstance;

    private final Context mAppContext;
    private boolean mPrepared;

    private ResourceHelper(Context appContext) {
        mAppContext = appContext;
    }

    public static synchronized ResourceHelper getInstance(Context context) {
        if (sInstance == null) {
            Context app = context.getApplicationContext();
            // Falls back to the given context when it has no application context.
            sInstance = new ResourceHelper(app != null ? app : context);
        }
        return sInstance;
    }

    public static ResourceHelper from(Context context) {
        return getInstance(context);
    }

    public synchronized void prepare() {
        if (!mPrepared) {
            refresh();
        }
    }

    @SuppressWarnings("deprecation")
    public synchronized void refresh() {
        Resources resources = mAppContext.getResources();
        Configuration system = Resources.getSystem().getConfiguration();
        // Copying keeps every other setting, such as orientation and density, while only the
        // locales and the font scale change.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocales(system.getLocales());
        configuration.fontScale = system.fontScale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        mPrepared = true;
    }

    public void reportClick(String item) {
        LOG.i("Menu item opened: " + item);
    }
}
