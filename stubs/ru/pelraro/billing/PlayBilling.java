package ru.pelraro.billing;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.pelraro.ui.fragments.settings.SubscriptionPresenter;

/**
 * Stand-in for the store's billing client (an outside service that can't be had here): it
 * reports no paid subscription. Only a test could set the ones it reports.
 */
public class PlayBilling {

    private static final PlayBilling INSTANCE = new PlayBilling();

    private final List<SubscriptionPresenter.SubscriptionInfo> activeSubscriptions = new ArrayList<>();

    public static PlayBilling from(Context context) {
        return INSTANCE;
    }

    public synchronized List<SubscriptionPresenter.SubscriptionInfo> getActiveSubscriptions() {
        return Collections.unmodifiableList(new ArrayList<>(activeSubscriptions));
    }

    public synchronized void setActiveSubscriptions(List<SubscriptionPresenter.SubscriptionInfo> subscriptions) {
        activeSubscriptions.clear();
        activeSubscriptions.addAll(subscriptions);
    }
}
