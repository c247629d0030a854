/*
 * Lets screens reach their activity's DragCapturer, so that their own drag gestures can take over
 * from the list.
 */
package ru.pelraro.ui;

import ru.pelraro.gesture.drag.capture.DragCapturer;

/**
 * An activity that lets a screen's own drag gestures take over from its list: it hands out the
 * {@link DragCapturer} its screens register their capture conditions with.
 */
public interface DragCapturerHost {

    DragCapturer getDragCapturer();
}
