/*
 * Routes each Uri to a listener chosen by format. registerListener turns the format into a matcher
 * through PrefetchSource, and handleUri tries the matchers in turn. All three methods lock the
 * instance, so registration and dispatch never interleave.
 */
package ru.pelraro.uri;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * {@link UriHandler} that gives a Uri to the first listener, in the order they were registered,
 * whose format matches it, and to the initial listener when none does.
 */
public class PrefetcherImpl implements UriHandler {

    private final PrefetchSource mSource;
    /**
     * Keyed by matcher objects that are new on each registration. Registering the same format
     * twice therefore adds a second entry, which the first one shadows.
     */
    private final Map<UriMatcher, UriListener> mListeners = new LinkedHashMap<>();
    private UriListener mInitialListener;

    public PrefetcherImpl(PrefetchSource source) {
        mSource = source;
    }

    @Override
    public synchronized void handleUri(Uri uri) {
        for (Map.Entry<UriMatcher, UriListener> entry : mListeners.entrySet()) {
            if (entry.getKey().matches(uri)) {
                // The listener runs while this instance's lock is held.
                entry.getValue().onUri(uri);
                return;
            }
        }
        // With no initial listener set, an unmatched Uri is dropped.
        if (mInitialListener != null) {
            mInitialListener.onUri(uri);
        }
    }

    @Override
    public synchronized void setUriListener(UriListener initialListener) {
        mInitialListener = initialListener;
    }

    @Override
    public synchronized void registerListener(String format, UriListener listener) {
        mListeners.put(mSource.matcherFor(format), listener);
    }
}
