/*
 * Sends an appwall banner click to the analytics service, reporting the banner title along with
 * the banner and item positions the caller passes in.
 */
package ru.pelraro.ui.appwall;

import com.my.target.nativeads.banners.NativeAppwallBanner;

import ru.pelraro.analytics.MailAppAnalytics;

public class AppwallAnalyticsTracker {
    private final MailAppAnalytics analytics;

    public AppwallAnalyticsTracker(MailAppAnalytics analytics) {
        this.analytics = analytics;
    }
    
    public void onBannerClick(NativeAppwallBanner banner, int bannerIndex, int itemIndex) {
        analytics.folderListActionAppClick(banner.getTitle(), bannerIndex, itemIndex);
    }
}
