/*
 * A frame layout that keeps one child visible and cycles through the others. After inflation every
 * child except the current one is hidden. switchChild hides the current child, moves to the next
 * index modulo the child count, shows that child, and starts the animator registered for the new
 * index.
 */
package ru.pelraro.ui.fragments.mailbox.newmail.filepicker;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows one of its two children at a time; switching shows the other one with that child's
 * animator, when it has one.
 */
public class AnimatedViewSwitcher extends FrameLayout {

    private final SparseArray<Animator> animators = new SparseArray<>();
    /**
     * Starts at 0, so the first child is the one shown after inflation.
     */
    private int currentChild;

    public AnimatedViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == currentChild ? View.VISIBLE : View.GONE);
        }
    }

    public void setChildAnimator(int child, Animator animator) {
        animators.put(child, animator);
    }

    public int getCurrentChild() {
        return currentChild;
    }

    public void switchChild() {
        getChildAt(currentChild).setVisibility(View.GONE);
        // The index wraps around: with two children it goes 0, 1, 0, and so on.
        currentChild = (currentChild + 1) % getChildCount();
        getChildAt(currentChild).setVisibility(View.VISIBLE);
        Animator animator = animators.get(currentChild);
        if (animator != null) {
            animator.start();
        }
    }
}
