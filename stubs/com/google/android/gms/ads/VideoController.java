// Stand-in for com.google.android.gms.ads.VideoController (Google Mobile Ads SDK, not served by Maven
// Central): the controller of an ad's video; with no ad network reached, no video plays.
package com.google.android.gms.ads;

/** Tells its callbacks of the video's lifecycle. */
public class VideoController {

    /** Told when the ad's video starts and ends. */
    public abstract static class VideoLifecycleCallbacks {
        public void onVideoStart() {
        }

        public void onVideoEnd() {
        }
    }

    private VideoLifecycleCallbacks callbacks;

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        // Callbacks are only stored and never called here; the SDK calls them as an ad's video
        // starts and ends.
        this.callbacks = callbacks;
    }

    public VideoLifecycleCallbacks getVideoLifecycleCallbacks() {
        return callbacks;
    }
}
