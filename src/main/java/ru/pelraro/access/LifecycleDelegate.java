/*
 * Records the last lifecycle callback as a State that callers read through getState. Each call
 * just overwrites the state, with no check of order.
 */
package ru.pelraro.access;

import android.os.Bundle;

/**
 * Follows a screen's lifecycle as its access handling sees it: created (fresh or from saved
 * state), state saved, destroyed.
 */
public class LifecycleDelegate {

    public enum State {
        INITIAL,
        CREATED,
        RESTORED,
        STATE_SAVED,
        DESTROYED
    }

    private State state = State.INITIAL;

    public void onCreate(Bundle savedInstanceState) {
        // A non-null bundle means the screen is recreated from saved state, so RESTORED; null
        // gives a fresh CREATED.
        state = savedInstanceState == null ? State.CREATED : State.RESTORED;
    }

    public void onSaveInstanceState(Bundle outState) {
        state = State.STATE_SAVED;
    }

    public void onDestroy() {
        state = State.DESTROYED;
    }

    public State getState() {
        return state;
    }
}
