/*
 * Counts down by posting a runnable on the view every second. startCounter resets the count and
 * restarts the chain, stopCounter removes it, and each tick either shows the next number or
 * completes.
 */
package ru.pelraro.ui.fragments.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text that counts seconds down: while running it shows the counter text (a format taking the
 * seconds left); at zero it stops and tells its listener.
 */
public class CounterTextView extends AppCompatTextView {

    public enum Status {
        RUNNING,
        STOPPED
    }

    public interface OnCounterCompleteListener {
        void onComplete();
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The count drops before it is checked. Starting from 3, the text shows 3, then 2,
            // then 1, and one second later the counter stops and completes without showing 0.
            secondsLeft--;
            if (secondsLeft <= 0) {
                stopCounter();
                if (listener != null) {
                    listener.onComplete();
                }
            } else {
                showCount();
                postDelayed(this, 1000);
            }
        }
    };

    /**
     * Must take exactly one integer argument, since String.format fills it with the seconds left.
     */
    private String counterText = "%d";
    private OnCounterCompleteListener listener;
    private Status status = Status.STOPPED;
    private int secondsLeft;

    public CounterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCounterText(String counterText) {
        this.counterText = counterText;
    }

    public void setOnCompleteListener(OnCounterCompleteListener listener) {
        this.listener = listener;
    }

    public Status getStatus() {
        return status;
    }

    public void startCounter(int seconds) {
        // Removes a pending tick first so a restart never leaves two chains running.
        removeCallbacks(tick);
        secondsLeft = seconds;
        status = Status.RUNNING;
        showCount();
        postDelayed(tick, 1000);
    }

    public void stopCounter() {
        removeCallbacks(tick);
        status = Status.STOPPED;
    }

    private void showCount() {
        setText(String.format(counterText, secondsLeft));
    }
}
