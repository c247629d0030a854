/*
 * Stacks two children in a frame: the action strip, pinned to the end and added first, and the
 * content view on top of it. onInterceptTouchEvent watches gestures aimed at the content's
 * children, and onTouchEvent moves the content. The two share the down position, the translation
 * at the down and the dragging flag. Translation runs from 0 (closed) to minus the strip width
 * (open), and settle animates to either end and reports a real change. Dragging works only once a
 * content view and at least one action are set.
 */
package ru.pelraro.ui.fragments.view.quickactions;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.pelraro.ui.quickactions.QuickAction;

/**
 * A list row with quick actions: the row's own view lies on top of a strip of action buttons at
 * the end. Dragging the row to the left reveals the buttons; letting go past half of the strip
 * opens the row, otherwise it closes again. The listener hears when the user opened or closed it.
 */
public class QuickActionView extends FrameLayout {

    private static final long ANIMATION_DURATION = 150L;
    /**
     * Converted to pixels with the display density: 72 dp is 216 px at density 3.
     */
    private static final int BUTTON_WIDTH_DP = 72;

    private final LinearLayout actionsView;
    private final int touchSlop;
    private View contentView;
    private Listener listener;
    private boolean opened;
    private boolean dragging;
    private float downX;
    private float downY;
    /**
     * The translation at the down, so a drag on an open row starts from minus the strip width
     * rather than from 0.
     */
    private float startTranslation;

    public QuickActionView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        actionsView = new LinearLayout(context);
        actionsView.setOrientation(LinearLayout.HORIZONTAL);
        addView(actionsView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
    }

    /** Puts the row's own view on top of the actions. */
    public void setContentView(View view) {
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = view;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Added after the strip so it draws on top and covers it. Its width always fills the row,
        // while its height follows the view's own layout params, or wraps if it has none.
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.height));
    }


    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Shows the buttons of the actions; a tap on one runs it through the result. */
    public void setActions(QuickActionsResult result) {
        // Replaces all earlier buttons, so a new result never adds to old ones.
        actionsView.removeAllViews();
        int width = Math.round(BUTTON_WIDTH_DP * getResources().getDisplayMetrics().density);
        for (QuickActionsModel.Action action : result.getActions()) {
            QuickAction quickAction = action.getQuickAction();
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setText(quickAction.getTitle());
            button.setCompoundDrawablesWithIntrinsicBounds(0, quickAction.getIconRes(), 0, 0);
            button.setBackgroundColor(quickAction.getColor());
            button.setEnabled(action.isEnabled());
            // A disabled button is drawn at half opacity and does not fire its click.
            button.setAlpha(action.isEnabled() ? 1f : 0.5f);
            button.setOnClickListener(v -> result.perform(action, v));
            actionsView.addView(button, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public boolean isOpened() {
        return opened;
    }

    /** Sets the state at once, without animation and without telling the listener. */
    public void setOpened(boolean opened) {
        this.opened = opened;
        if (contentView != null) {
            // Cancels a running animation so it cannot move the content after the jump.
            contentView.animate().cancel();
            contentView.setTranslationX(opened ? -getActionsWidth() : 0f);
        }
    }

    public void open() {
        settle(true);
    }

    public void close() {
        settle(false);
    }

    private void settle(boolean open) {
        // Compared before the assignment so the listener hears only real changes. The animation
        // still runs when nothing changed, which snaps a partly dragged row back.
        boolean changed = opened != open;
        opened = open;
        if (contentView != null) {
            contentView.animate().translationX(open ? -getActionsWidth() : 0f).setDuration(ANIMATION_DURATION).start();
        }
        if (changed && listener != null) {
            if (open) {
                listener.onOpened(this);
            } else {
                listener.onClosed(this);
            }
        }
    }

    private float getActionsWidth() {
        // Before layout the strip's width is 0, so it is estimated from the button count: 3
        // buttons at density 2 give 432 px.
        if (actionsView.getWidth() > 0) {
            return actionsView.getWidth();
        }
        return actionsView.getChildCount() * BUTTON_WIDTH_DP * getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With no content or no actions, every touch passes to the children.
        if (contentView == null || actionsView.getChildCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                startTranslation = contentView.getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                // Horizontal movement must exceed both the slop and the vertical movement. With a
                // slop of 8, dx 12 and dy 5 start a drag, while dx 12 and dy 20 leave the gesture
                // to the scrolling parent.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                    // Stops an enclosing list from taking the gesture for its own scroll.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        // Returning true takes over the gesture: the child under the finger gets a cancel, and
        // later events go to onTouchEvent.
        return dragging;
    }

    /**
     * A tap stays a tap (the row's click listener hears it); only a horizontal drag past the touch
     * slop moves the row.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (contentView == null || actionsView.getChildCount() == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                startTranslation = contentView.getTranslationX();
                dragging = false;
                // Lets the base view see the down for press and click, and returns true so the
                // rest of the gesture comes here.
                super.onTouchEvent(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    float dx = event.getX() - downX;
                    float dy = event.getY() - downY;
                    if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
                        return super.onTouchEvent(event);
                    }
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // Sends a cancel copy to the base view so its pressed state ends and no click
                    // fires when the finger lifts.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                float translation = startTranslation + event.getX() - downX;
                // Clamped between the open and closed positions. With a 432 px strip, starting
                // open at -432 and moving 100 px right gives -332, while moving right from closed
                // stays at 0.
                contentView.setTranslationX(Math.max(-getActionsWidth(), Math.min(0f, translation)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Opens when more than half the strip is uncovered: with 432 px, a translation
                    // of -250 opens and -200 closes. A cancelled drag settles the same way.
                    settle(-contentView.getTranslationX() > getActionsWidth() / 2);
                    return true;
                }
                // No drag happened, so the base view handles the up as a tap.
                return super.onTouchEvent(event);
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Hears the user open or close the row's actions.
     */
    public interface Listener {
        void onOpened(QuickActionView view);

        void onClosed(QuickActionView view);
    }
}
