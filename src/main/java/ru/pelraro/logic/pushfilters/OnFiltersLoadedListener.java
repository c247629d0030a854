/*
 * Forwards a data-manager callback to the current subscriber. The subscriber is read once into a
 * local, so an unsubscribe on another thread between the null check and the call cannot lead to a
 * call on null.
 */
package ru.pelraro.logic.pushfilters;

import ru.pelraro.logic.content.MailContentService;

/**
 * Hands the push filters that the data manager loaded (loadPushFilters) to its subscriber until it
 * is unsubscribed: a load that ends after that reaches nobody.
 */
public class OnFiltersLoadedListener implements MailContentService.Handler2<MailContentService.FilterAccessorListener> {

    public interface Subscriber extends MailContentService.FilterAccessorListener {
    }

    /**
     * Volatile, so the null written by unsubscribe on one thread is seen by handle on another.
     */
    private volatile Subscriber subscriber;

    public OnFiltersLoadedListener(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public void unsubscribe() {
        subscriber = null;
    }

    @Override
    public void handle(MailContentService.Callback<MailContentService.FilterAccessorListener> callback) {
        Subscriber current = subscriber;
        if (current != null) {
            callback.call(current);
        }
    }
}
