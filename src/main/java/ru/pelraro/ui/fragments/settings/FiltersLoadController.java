/*
 * Keeps at most one OnFiltersLoadedListener for a subscriber and starts a push-filter load through
 * the data manager with it. subscribe unsubscribes any earlier listener, then creates a new one
 * and loads again. unsubscribe detaches the current listener and can safely be called repeatedly.
 */
package ru.pelraro.ui.fragments.settings;

import ru.pelraro.logic.content.MailContentService;
import ru.pelraro.logic.pushfilters.OnFiltersLoadedListener;

public class FiltersLoadController {

    private final OnFiltersLoadedListener.Subscriber subscriber;
    private OnFiltersLoadedListener listener;
    private final MailContentService dataManager;

    public FiltersLoadController(OnFiltersLoadedListener.Subscriber subscriber, MailContentService dataManager) {
        this.subscriber = subscriber;
        this.dataManager = dataManager;
    }

    public void subscribe() {
        if (listener != null) {
            listener.unsubscribe();
        }
        listener = new OnFiltersLoadedListener(subscriber);
        dataManager.loadPushFilters(listener);
    }

    public void unsubscribe() {
        if (listener != null) {
            listener.unsubscribe();
            listener = null;
        }
    }
}
