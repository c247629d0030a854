/*
 * Holds a banner's viewability threshold, fixed at creation, and two counters that callers update.
 * It measures no time itself: callers pass in the elapsed time and keep the last timestamp here.
 */
package ru.pelraro.ui.fragments.mailbox;

/**
 * How long a banner has been on screen, and what it takes for it to count as seen: the share of
 * its height to be shown (percent) for at least the minimum visible time.
 */
public class BannerVisibility {

    private final int visibilityPercent;
    private final long minVisibleTime;
    private long visibleTime;
    private long lastVisibleTimestamp;

    public BannerVisibility(int visibilityPercent, long minVisibleTime) {
        this.visibilityPercent = visibilityPercent;
        this.minVisibleTime = minVisibleTime;
    }

    public int getVisibilityPercent() {
        return visibilityPercent;
    }

    public long getMinVisibleTime() {
        return minVisibleTime;
    }

    public long getVisibleTime() {
        return visibleTime;
    }

    /**
     * Adds without any check, so calls with 400 and then 700 leave 1100, which meets a 1000
     * minimum.
     */
    public void addVisibleTime(long time) {
        visibleTime += time;
    }

    public long getLastVisibleTimestamp() {
        return lastVisibleTimestamp;
    }

    public void setLastVisibleTimestamp(long lastVisibleTimestamp) {
        this.lastVisibleTimestamp = lastVisibleTimestamp;
    }
}
