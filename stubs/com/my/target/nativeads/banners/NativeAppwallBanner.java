// Stand-in for com.my.target.nativeads.banners.NativeAppwallBanner (the myTarget ad SDK, not served by Maven Central).
package com.my.target.nativeads.banners;

/**
 * A banner of the app wall: an app offered with its title.
 */
public class NativeAppwallBanner {

    private final String title;

    public NativeAppwallBanner(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
