/*
 * Keeps one registry per application context in a static weak map, and inside each registry a map
 * from class to object. locate returns the registered object, or builds and stores a default for
 * four known types so later calls get the same one. Any other unregistered type throws. The map of
 * registries and each registry are guarded by their own locks.
 */
package ru.pelraro.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import ru.pelraro.auth.AccountManager2;
import ru.pelraro.auth.SystemAccountManager;
import ru.pelraro.config.ConfigLocator;
import ru.pelraro.config.ConfigurationRepository;
import ru.pelraro.config.PrefsConfigurationRepository;
import ru.pelraro.march.internal.work.ExecutorWorkScheduler;
import ru.pelraro.march.internal.work.WorkScheduler;

/**
 * App-wide registry of shared objects, keyed by their class. There is one registry per
 * application: {@link #from(Context)} reaches it through any context of the app. The
 * application class registers its objects with {@link #register(Class, Object)} once at
 * start; everyone else finds them with {@link #locate(Class)}.
 */
public final class Locator {

    private static final Map<Context, Locator> LOCATORS = new WeakHashMap<>();

    private final Context mAppContext;
    private final Map<Class<?>, Object> mObjects = new HashMap<>();

    private Locator(Context appContext) {
        mAppContext = appContext;
    }

    public static Locator from(Context context) {
        Context app = context.getApplicationContext();
        // When no application context is returned, the context itself keys the registry.
        if (app == null) {
            app = context;
        }
        synchronized (LOCATORS) {
            Locator locator = LOCATORS.get(app);
            if (locator == null) {
                locator = new Locator(app);
                LOCATORS.put(app, locator);
            }
            return locator;
        }
    }

    public static <T> T locate(Context context, Class<T> type) {
        return from(context).locate(type);
    }

    /**
     * A later registration for the same type replaces the earlier one, including a default that
     * locate already made.
     */
    public synchronized <T> void register(Class<T> type, T object) {
        mObjects.put(type, object);
    }

    /**
     * Returns the object registered for {@code type}. The configuration, account and
     * background-work objects, whose classes are in this module, are made on first use when
     * the application has not registered its own.
     *
     * @throws IllegalStateException when nothing is registered for {@code type}
     */
    public synchronized <T> T locate(Class<T> type) {
        Object object = mObjects.get(type);
        if (object == null) {
            object = createDefault(type);
            if (object == null) {
                throw new IllegalStateException("Nothing registered for " + type.getName());
            }
            // The default is stored, so each default type is built at most once per registry.
            mObjects.put(type, object);
        }
        return type.cast(object);
    }

    private Object createDefault(Class<?> type) {
        if (type == ConfigurationRepository.class) {
            return new PrefsConfigurationRepository(mAppContext);
        }
        if (type == AccountManager2.class) {
            return new SystemAccountManager(mAppContext);
        }
        if (type == WorkScheduler.class) {
            return new ExecutorWorkScheduler(mAppContext);
        }
        if (type == ConfigLocator.class) {
            // This nested locate runs under the same lock, which a Java monitor lets its holder
            // enter again. It gives ConfigLocator the shared repository, creating that repository
            // first if needed.
            return new ConfigLocator(locate(ConfigurationRepository.class));
        }
        return null;
    }
}
