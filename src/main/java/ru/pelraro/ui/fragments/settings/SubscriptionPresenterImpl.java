/*
 * Keeps no state: each onShow queries billing afresh, and the two button handlers only pass the
 * call on to the view.
 */
package ru.pelraro.ui.fragments.settings;

import android.content.Context;

import java.util.List;

import ru.pelraro.billing.PlayBilling;

/**
 * Shows the first of the subscriptions that the store reports as paid; with none left, the view
 * is told the subscription changed.
 */
public class SubscriptionPresenterImpl implements SubscriptionPresenter {

    private final Context context;
    private final SubscriptionView view;

    public SubscriptionPresenterImpl(Context context, SubscriptionView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void onShow() {
        List<SubscriptionInfo> subscriptions = PlayBilling.from(context).getActiveSubscriptions();
        // With nothing active there is nothing to show, so the view is told the subscription
        // changed.
        if (subscriptions.isEmpty()) {
            view.onSubscriptionChanged();
        } else {
            // Only the first entry is shown; the flag is true from two entries up, e.g. three
            // active subscriptions give the first one with true.
            view.showSubscription(subscriptions.get(0), subscriptions.size() > 1);
        }
    }

    @Override
    public void onAnotherSubscriptionClicked() {
        view.openAnotherSubscription();
    }

    @Override
    public void onSettingsClicked() {
        view.openSubscriptionSettings();
    }
}
