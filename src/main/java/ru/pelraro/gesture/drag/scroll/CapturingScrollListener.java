/*
 * Maps the list's scroll state onto DragCapturer.setScrolling. Both dragging and settling count as
 * scrolling, and only SCROLL_STATE_IDLE clears the flag. The capturer is kept, but the context is
 * not.
 */
package ru.pelraro.gesture.drag.scroll;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import ru.pelraro.gesture.drag.capture.DragCapturer;

/**
 * A list scroll listener that keeps a {@link DragCapturer} informed: no drag is captured while the
 * list scrolls, and capturing is allowed again once the list comes to rest.
 */
public class CapturingScrollListener extends RecyclerView.OnScrollListener {

    private final DragCapturer dragCapturer;

    public CapturingScrollListener(Context context, DragCapturer dragCapturer) {
        this.dragCapturer = dragCapturer;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        dragCapturer.setScrolling(newState != RecyclerView.SCROLL_STATE_IDLE);
    }
}
