// Stand-in for com.google.android.gms.ads.MediaContent (Google Mobile Ads SDK, not served by Maven
// Central): an ad's media as given (a video or not, its aspect ratio); it plays nothing.
package com.google.android.gms.ads;

/** The media of a native ad. */
public class MediaContent {

    private final boolean hasVideoContent;
    private final float aspectRatio;
    private final VideoController videoController = new VideoController();

    public MediaContent(boolean hasVideoContent, float aspectRatio) {
        this.hasVideoContent = hasVideoContent;
        this.aspectRatio = aspectRatio;
    }

    public boolean hasVideoContent() {
        return hasVideoContent;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public VideoController getVideoController() {
        return videoController;
    }
}
