/*
 * The contract between the subscription list screen and its presenter: the view gets items ready
 * to show, and clicks come back as a list position.
 */
package ru.pelraro.ui.fragments.settings;

import android.app.Activity;

import java.util.List;

/**
 * Lists the user's paid subscriptions; a click opens the chosen one in the store.
 */
public interface SubscriptionListPresenter {

    void onShow();

    /**
     * position indexes the list that was last passed to showSubscriptions.
     */
    void onSubscriptionClicked(Activity activity, int position);

    interface SubscriptionListView {
        void showSubscriptions(List<SubscriptionItem> items);
    }

    /**
     * An immutable row: the sku identifies the subscription in the store, while title and price
     * are display text, and the price already includes its period.
     */
    class SubscriptionItem {
        private final String sku;
        private final String title;
        private final String price;

        public SubscriptionItem(String sku, String title, String price) {
            this.sku = sku;
            this.title = title;
            this.price = price;
        }

        public String getSku() {
            return sku;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }
    }
}
