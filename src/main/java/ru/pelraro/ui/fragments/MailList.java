/*
 * RecyclerView that wraps every item touch listener added to it in a ConditionalTouchListener. A
 * map from each original listener to its wrapper lets removal find the object that RecyclerView
 * actually holds. prepareForSnapshot settles scrolling and item animations before the list is
 * captured.
 */
package ru.pelraro.ui.fragments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The mail list view. The item touch listeners added to it (the swipe gestures on its rows) get
 * the touches only while every registered {@link TouchCondition} allows it; plain scrolling and
 * clicks on rows are not affected.
 */
public class MailList extends RecyclerView {

    private final List<TouchCondition> touchConditions = new ArrayList<>();
    /**
     * Keyed by the caller's listener, because RecyclerView only knows the wrappers.
     */
    private final Map<OnItemTouchListener, ConditionalTouchListener> wrappers = new HashMap<>();

    public MailList(@NonNull Context context) {
        super(context);
    }

    public MailList(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MailList(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Brings the list to rest before it is drawn into a picture: its scrolling stops and its item
     * animations jump to their ends.
     */
    public void prepareForSnapshot() {
        // stopScroll ends any fling or smooth scroll; endAnimations then jumps each running item
        // animation to its final state, so the picture shows the rows where they settle.
        stopScroll();
        ItemAnimator animator = getItemAnimator();
        if (animator != null) {
            animator.endAnimations();
        }
    }

    public void addTouchCondition(TouchCondition condition) {
        touchConditions.add(condition);
    }

    /**
     * Checks the conditions in the order they were added and stops at the first refusal; with no
     * conditions every touch is allowed.
     */
    boolean isTouchAllowed() {
        for (TouchCondition condition : touchConditions) {
            if (!condition.isTouchAllowed()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void addOnItemTouchListener(@NonNull OnItemTouchListener listener) {
        ConditionalTouchListener wrapper = new ConditionalTouchListener(listener);
        wrappers.put(listener, wrapper);
        super.addOnItemTouchListener(wrapper);
    }

    @Override
    public void removeOnItemTouchListener(@NonNull OnItemTouchListener listener) {
        ConditionalTouchListener wrapper = wrappers.remove(listener);
        // With no stored wrapper the listener itself is passed, so removing an unknown listener
        // goes to RecyclerView as it is.
        super.removeOnItemTouchListener(wrapper != null ? wrapper : listener);
    }

    public interface TouchCondition {
        boolean isTouchAllowed();
    }

    /** Passes touches on to the wrapped listener only while the conditions allow it. */
    private final class ConditionalTouchListener implements OnItemTouchListener {

        private final OnItemTouchListener listener;

        ConditionalTouchListener(OnItemTouchListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            // The conditions are checked on every intercept call; when one refuses, the wrapped
            // listener never sees the event and cannot claim the gesture.
            return isTouchAllowed() && listener.onInterceptTouchEvent(rv, e);
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            // Not gated: RecyclerView sends onTouchEvent only to the listener that claimed the
            // gesture in onInterceptTouchEvent, which the conditions had already allowed.
            listener.onTouchEvent(rv, e);
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            listener.onRequestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }
}
