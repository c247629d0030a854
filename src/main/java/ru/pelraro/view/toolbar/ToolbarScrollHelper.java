/*
 * The nested types split the work: the factories make each bar's slide animators, the checkers and
 * callbacks answer questions about the scroll position, and a Tracker or Controller takes the
 * list's scroll deltas along with the lists it asks. The static getYAnimation builds a slide along
 * Y whose duration is scaled by how much of the full distance remains.
 */
package ru.pelraro.view.toolbar;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Slides a screen's bars in and out together with its toolbar: each bar registers the factory of
 * its animations.
 */
public interface ToolbarScrollHelper {

    /** Makes the animations of one bar. */
    interface AnimatorFactory {

        Animator createSlideInAnimator(int duration);

        Animator createSlideOutAnimator(int duration);
    }

    /** Tells whether the toolbar should be hidden at the content's current scroll position. */
    interface ScrollStateChecker {
        boolean isToolbarHidden();
    }

    /** Told of the scrolling of content nested in the screen (such as a message inside the list). */
    interface InnerScrollListener {
    }

    /** A list that tells whether it is at its top (the toolbar shows while a registered list is). */
    interface Callback {
        boolean isAtTop();
    }

    /** A list that the scroll controller asks the same. */
    interface Listener extends Callback {
    }

    interface Tracker {
        void register(Callback callback);

        void unregister(Callback callback);

        void onScrolled(int dy);
    }

    interface Controller {
        void addListener(Listener listener);

        void removeListener(Listener listener);

        void onScrolled(int dy);
    }

    void registerAnimatorFactory(AnimatorFactory factory);

    void unregisterAnimatorFactory(AnimatorFactory factory);

    /** Moves the view to y; the duration is given for the whole distance of the slide, so a part of it takes its share. */
    static Animator getYAnimation(View view, float y, float distance, int duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.Y, y);
        float left = Math.abs(view.getY() - y);
        // Example: a view at y 40, target 0, distance 100, duration 300 covers 40/100 of it and
        // gets 120 ms; a gap larger than the distance keeps the full 300, and a distance of 0
        // gives 0.
        animator.setDuration(distance > 0 ? (long) (duration * Math.min(1f, left / distance)) : 0L);
        return animator;
    }
}
