/*
 * onShow asks billing for the active subscriptions, formats each one into an item and hands a copy
 * of the list to the view. onSubscriptionClicked looks the position up in the presenter's own
 * list. That list is rebuilt on every onShow, so a click must refer to the most recent display.
 */
package ru.pelraro.ui.fragments.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.billing.PlayBilling;

/**
 * Lists the subscriptions that the store reports as paid, each with its price per period.
 */
public class SubscriptionListPresenterImpl implements SubscriptionListPresenter {

    private final Context context;
    private final SubscriptionListView view;
    /**
     * Kept so that a clicked position can be mapped back to its sku.
     */
    private final List<SubscriptionItem> items = new ArrayList<>();

    public SubscriptionListPresenterImpl(Context context, SubscriptionListView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void onShow() {
        // Cleared first, so repeated shows do not append duplicates.
        items.clear();
        for (SubscriptionPresenter.SubscriptionInfo info : PlayBilling.from(context).getActiveSubscriptions()) {
            // E.g. price "99" with Period.MONTH gives "99/" followed by the month string.
            String price = info.getPrice() + "/" + context.getString(info.getPeriod().getResId());
            items.add(new SubscriptionItem(info.getSku(), info.getTitle(), price));
        }
        // Hands over a copy, so clearing the list here later does not change what the view holds.
        view.showSubscriptions(new ArrayList<>(items));
    }

    @Override
    public void onSubscriptionClicked(Activity activity, int position) {
        // Throws IndexOutOfBoundsException for a position beyond the list built by the last
        // onShow.
        SubscriptionItem item = items.get(position);
        // The store's page for managing this app's subscription.
        Uri uri = Uri.parse("https://play.google.com/store/account/subscriptions").buildUpon()
                .appendQueryParameter("sku", item.getSku())
                .appendQueryParameter("package", activity.getPackageName())
                .build();
        // A plain VIEW intent, handled by whichever app takes the URI.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
