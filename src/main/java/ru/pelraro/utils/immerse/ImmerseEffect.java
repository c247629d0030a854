/*
 * Three factories fix the mode; bind must come before toggle or stop can change anything, because
 * apply returns early until an activity is set. toggle flips the remembered immersed flag through
 * apply, which hides or shows the support action bar when the activity is an AppCompatActivity
 * and, in the fullscreen mode only, also sets the decor view's system UI flags. stop clears the
 * flag and shows the bars again only when it is asked to and they were hidden.
 */
package ru.pelraro.utils.immerse;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * How a gallery page hides the screen's bars around its content. A disabled effect never
 * immerses; the fullscreen one hides the action bar and the system bars, the multi-window one
 * (a window that shares the screen) only the action bar. The host binds it to its activity.
 */
public class ImmerseEffect {

    private static final int NONE = 0;
    private static final int FULLSCREEN = 1;
    private static final int MULTI_WINDOW = 2;

    private final int mode;
    private Activity activity;
    private boolean immersed;

    private ImmerseEffect(int mode) {
        this.mode = mode;
    }

    public static ImmerseEffect disabled() {
        return new ImmerseEffect(NONE);
    }

    public static ImmerseEffect fullscreen() {
        return new ImmerseEffect(FULLSCREEN);
    }

    public static ImmerseEffect multiWindow() {
        return new ImmerseEffect(MULTI_WINDOW);
    }

    /** Binds the effect to the activity whose bars it hides. */
    public void bind(Activity activity) {
        this.activity = activity;
    }

    /** Whether the effect can immerse at all (it is not disabled and has its activity). */
    public boolean isActive() {
        return mode != NONE && activity != null;
    }

    public boolean isImmersed() {
        return immersed;
    }

    public void toggle() {
        apply(!immersed);
    }

    public void stop(boolean showBars) {
        if (immersed && showBars) {
            apply(false);
        }
        // Even with showBars false the flag is cleared, so the next toggle immerses again while
        // the bars stay as they were.
        immersed = false;
    }

    private void apply(boolean immerse) {
        if (!isActive()) {
            return;
        }
        // The flag is set before any bar is touched, so an activity without a support action bar
        // still records the state.
        immersed = immerse;
        if (activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                if (immerse) {
                    actionBar.hide();
                } else {
                    actionBar.show();
                }
            }
        }
        if (mode == FULLSCREEN) {
            activity.getWindow().getDecorView().setSystemUiVisibility(immerse
                    ? View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE
                    : View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }
}
