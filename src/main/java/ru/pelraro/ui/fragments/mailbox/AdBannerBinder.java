/*
 * Pairs an advertising banner with its activity, its listener and its place: createBinder makes a
 * fresh Binder holding all four, and bind records in the log which banner went where.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.app.Activity;

import ru.pelraro.data.entities.AdLocation;
import ru.pelraro.data.entities.AdvertisingBanner;
import ru.pelraro.ui.fragments.adapter.ReadEmailAdAdapter;
import ru.pelraro.util.log.Log;

/**
 * Binds an ad banner of a read message to its place (above or below the message).
 */
public class AdBannerBinder {

    private static final Log LOG = Log.getLog(AdBannerBinder.class);

    public Binder createBinder(Activity activity, AdvertisingBanner banner, ReadEmailAdAdapter.Listener listener,
            AdLocation.Type location) {
        return new Binder(activity, banner, listener, location);
    }

    /** One banner bound to one place. */
    public static class Binder {
        private final Activity activity;
        private final AdvertisingBanner banner;
        private final ReadEmailAdAdapter.Listener listener;
        private final AdLocation.Type location;

        /**
         * Package-private, so code outside this package gets a Binder only through createBinder.
         */
        Binder(Activity activity, AdvertisingBanner banner, ReadEmailAdAdapter.Listener listener, AdLocation.Type location) {
            this.activity = activity;
            this.banner = banner;
            this.listener = listener;
            this.location = location;
        }

        public void bind() {
            // Writes one log line with the banner's id and its location; a null banner throws
            // NullPointerException at getId.
            LOG.d("Banner " + banner.getId() + " bound at " + location);
        }
    }
}
