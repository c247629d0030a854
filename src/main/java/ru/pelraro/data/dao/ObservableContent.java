/*
 * Wraps each ContentObserver in a ResourceObserver kept in a map keyed by the observer. This lets
 * release() find and unregister the same wrapper that observe() registered.
 */
package ru.pelraro.data.dao;

import java.util.HashMap;
import java.util.Map;

/**
 * Lets ContentObservers watch a ResourceObservable: observe() registers a ResourceObserver for the
 * observer's content types, release() removes it. Observing the same observer again does nothing.
 */
public class ObservableContent {

    private final ResourceObservable observable;
    private final Map<ContentObserver, ResourceObserver> observers = new HashMap<>();

    public ObservableContent(ResourceObservable observable) {
        this.observable = observable;
    }

    public void observe(final ContentObserver observer) {
        ResourceObserver resourceObserver;
        synchronized (observers) {
            if (observers.containsKey(observer)) {
                return;
            }
            // The wrapper copies the observer's content types now, so types the observer reports
            // later are not seen.
            resourceObserver = new ResourceObserver(observer.getContentTypes()) {
                @Override
                public void onChanged() {
                    observer.onContentChanged();
                }
            };
            observers.put(observer, resourceObserver);
        }
        // Registration runs outside the map's lock, so that lock is never held while calling into
        // the observable.
        observable.registerObserver(resourceObserver);
    }

    public void release(ContentObserver observer) {
        ResourceObserver resourceObserver;
        synchronized (observers) {
            resourceObserver = observers.remove(observer);
        }
        // Releasing an observer that was never observed, or releasing it twice, does nothing.
        if (resourceObserver != null) {
            observable.unregisterObserver(resourceObserver);
        }
    }
}
