/*
 * Records, per screen type, the design name last loaded for the current account, and tells a
 * screen's listener to redraw its bars. loadTheme always records and notifies, while reloadTheme
 * notifies only when the name differs from the recorded one. Both methods are synchronized, so the
 * comparison and the update happen as one step for concurrent callers.
 */
package ru.pelraro.design.theme;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.EnumMap;
import java.util.Map;

import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.theme.design.DesignManager;

/**
 * Loads the theme of a screen type: the theme that the current account has chosen. The listener
 * is held only through the weak reference it is given, so a finished screen is not kept.
 */
public class ThemeLoader {

    private final Context context;
    private final DesignManager designManager;
    /**
     * The last theme name recorded per screen type; a type has no entry until it is first loaded
     * or reloaded.
     */
    private final Map<ThemeType, String> loaded = new EnumMap<>(ThemeType.class);

    public ThemeLoader(Context context, DesignManager designManager) {
        this.context = context.getApplicationContext();
        this.designManager = designManager;
    }

    /** Loads the theme and tells the listener, whether or not it changed. */
    public synchronized void loadTheme(ThemeType type, WeakReference<ThemeLoaderListener> listener) {
        loaded.put(type, currentTheme());
        notifyLoaded(listener);
    }

    /** Loads the theme again and tells the listener only when it is not the one loaded before. */
    public synchronized void reloadTheme(ThemeType type, WeakReference<ThemeLoaderListener> listener) {
        String theme = currentTheme();
        // A type that was never loaded returns null here, so the theme counts as changed and the
        // listener is told. A null theme would throw at this call.
        if (!theme.equals(loaded.get(type))) {
            loaded.put(type, theme);
            notifyLoaded(listener);
        }
    }

    private String currentTheme() {
        MailboxProfile profile = CommonDataManager.getInstance(context).getContentOps().getProfile();
        // With no profile, getName is called with a null login.
        String login = profile != null ? profile.getLogin() : null;
        return designManager.getCurrentDesign().getName(login);
    }

    private static void notifyLoaded(WeakReference<ThemeLoaderListener> reference) {
        // If the screen has already been collected, the reference is empty and nothing is called.
        ThemeLoaderListener listener = reference.get();
        if (listener != null) {
            listener.restoreToolbar();
            listener.updateBottomToolbar();
        }
    }
}
