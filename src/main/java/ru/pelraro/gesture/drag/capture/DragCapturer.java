/*
 * Keeps a duplicate-free list of conditions and a scrolling flag that is set from outside.
 * isCaptureAllowed checks the flag first and then asks the conditions in order, stopping at the
 * first refusal. With no conditions and no scroll, capture is allowed.
 */
package ru.pelraro.gesture.drag.capture;

import java.util.ArrayList;
import java.util.List;

/**
 * Decides whether a drag gesture may be captured (taken over from the scrolling list): it may be
 * while every condition registered by the screens allows it, and while the list is not scrolling.
 */
public class DragCapturer {

    private final List<CaptureCondition> conditions = new ArrayList<>();
    private boolean scrolling;

    public void addCondition(CaptureCondition condition) {
        // contains uses equals, so adding the same condition twice keeps one copy, and a single
        // remove drops it.
        if (!conditions.contains(condition)) {
            conditions.add(condition);
        }
    }

    public void removeCondition(CaptureCondition condition) {
        conditions.remove(condition);
    }

    /** Told by the list's scroll listener whether the list is being scrolled now. */
    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    public boolean isCaptureAllowed() {
        if (scrolling) {
            return false;
        }
        for (CaptureCondition condition : conditions) {
            if (!condition.isAllowed()) {
                return false;
            }
        }
        return true;
    }
}
