package ru.pelraro.logic.folders;

import android.os.Bundle;

import ru.pelraro.data.entities.ThreadModel;

/**
 * Keeps the state of one thread screen: the thread as last shown. The mail list screen saves it
 * with its own state and gives it back after the screen is recreated, so the restored screen shows
 * the thread as it was (its flag and unread mark) instead of the one it was opened with.
 */
public class ThreadPresenter {

    private static final String KEY_THREAD = "thread_presenter_thread";

    private ThreadModel thread;

    public ThreadPresenter(ThreadModel thread) {
        this.thread = thread;
    }

    public ThreadModel getThread() {
        return thread;
    }

    public void setThread(ThreadModel thread) {
        this.thread = thread;
    }

    public void saveState(Bundle outState) {
        outState.putParcelable(KEY_THREAD, thread);
    }

    /** A state saved by another screen holds no thread: the current one is kept. */
    public void restoreState(Bundle savedState) {
        ThreadModel saved = savedState.getParcelable(KEY_THREAD);
        if (saved != null) {
            thread = saved;
        }
    }
}
