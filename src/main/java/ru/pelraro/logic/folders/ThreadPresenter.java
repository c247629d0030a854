/*
 * Saves and restores a ThreadContentAdapter's thread through a Bundle under one fixed key.
 * saveState writes the adapter's current thread, and restoreState reads it and sets it back only
 * when it is present.
 */
package ru.pelraro.logic.folders;

import android.os.Bundle;

import ru.pelraro.data.entities.ThreadModel;
import ru.pelraro.ui.fragments.adapter.ThreadContentAdapter;

/**
 * Keeps the state of one thread screen: the thread as its header shows it (its flag and unread
 * mark change while the screen is open). The mail list screen saves it with its own state and
 * gives it back after the screen is recreated, so the header shows the thread as it was instead of
 * as it was opened.
 */
public class ThreadPresenter {

    private static final String KEY_THREAD = "thread_presenter_thread";

    private final ThreadContentAdapter view;

    public ThreadPresenter(ThreadContentAdapter view) {
        this.view = view;
    }

    public void saveState(Bundle outState) {
        // A null thread is written as null, so restoreState then leaves the shown thread as it is.
        outState.putParcelable(KEY_THREAD, view.getThread());
    }

    /** A state saved by another screen holds no thread: the shown one is kept. */
    public void restoreState(Bundle savedState) {
        ThreadModel saved = savedState.getParcelable(KEY_THREAD);
        if (saved != null) {
            view.setThread(saved);
        }
    }
}
