/*
 * Maps a banner's two actions to the wrapped tracker's click and close calls and returns what
 * those calls return. One tracker serves every action given to this handler.
 */
package ru.pelraro.ui.fragments.adapter;

import ru.pelraro.logic.content.AdsTracker;

/**
 * Records a banner action on a tracker: a click as a click event, a close as a close event. The
 * result is the tracker, to be sent.
 */
public class TrackerActionHandler implements ActionType.Handler<AdsTracker<?>> {

    private final AdsTracker<?> tracker;

    public TrackerActionHandler(AdsTracker<?> tracker) {
        this.tracker = tracker;
    }

    @Override
    public AdsTracker<?> onClick() {
        return tracker.click();
    }

    @Override
    public AdsTracker<?> onClose() {
        return tracker.close();
    }
}
