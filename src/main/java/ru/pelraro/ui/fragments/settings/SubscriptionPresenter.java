/*
 * The contract for the single-subscription screen: the presenter chooses what to show, and the
 * view does all navigation for the two buttons. Period maps a billing period to the string shown
 * after the price. SubscriptionInfo is the immutable record that billing returns and that both
 * presenters read.
 */
package ru.pelraro.ui.fragments.settings;

import com.my.mail.R;

/**
 * Shows the user's paid subscription and hands its buttons on to the screen's host.
 */
public interface SubscriptionPresenter {

    void onShow();

    void onAnotherSubscriptionClicked();

    void onSettingsClicked();

    interface SubscriptionView {
        void showSubscription(SubscriptionInfo info, boolean hasSeveralSubscriptions);

        void openAnotherSubscription();

        void openSubscriptionSettings();

        /**
         * Called instead of showSubscription when no active subscription is left.
         */
        void onSubscriptionChanged();
    }

    enum Period {
        MONTH(R.string.subscription_period_month),
        YEAR(R.string.subscription_period_year);

        /**
         * A string resource id; the caller resolves it with a Context.
         */
        private final int resId;

        Period(int resId) {
            this.resId = resId;
        }

        public int getResId() {
            return resId;
        }
    }

    class SubscriptionInfo {
        private final String sku;
        private final String title;
        private final String price;
        private final Period period;
        private final long paidUntil;

        public SubscriptionInfo(String sku, String title, String price, Period period, long paidUntil) {
            this.sku = sku;
            this.title = title;
            this.price = price;
            this.period = period;
            this.paidUntil = paidUntil;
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

        public Period getPeriod() {
            return period;
        }

        public long getPaidUntil() {
            return paidUntil;
        }
    }
}
