/*
 * The owner given to the constructor, or later to onAttach after a recreation, is what onComplete
 * gets; onDetach clears it. The field is transient, so serializing the task never carries the
 * screen. It is also volatile, so getFragment on the background thread sees the latest owner.
 */
package ru.pelraro.ui.attachmentsgallery;

import android.os.AsyncTask;

import java.io.Serializable;

import ru.pelraro.logic.content.Detachable;

/**
 * A background task that works for a screen: its result reaches onComplete only while the screen
 * is attached; once the screen detaches the result is dropped.
 */
public abstract class AsyncTaskDetachable<Params, Progress, Result, F> extends AsyncTask<Params, Progress, Result>
        implements Detachable<F>, Serializable {

    private transient volatile F fragment;

    protected AsyncTaskDetachable(F fragment) {
        this.fragment = fragment;
    }

    protected F getFragment() {
        return fragment;
    }

    @Override
    public void onAttach(F owner) {
        fragment = owner;
    }

    @Override
    public void onDetach() {
        fragment = null;
    }

    @Override
    protected void onPostExecute(Result result) {
        // Read once, so a detach after the check cannot pass null.
        F owner = fragment;
        if (owner != null) {
            onComplete(owner, result);
        }
    }

    protected abstract void onComplete(F fragment, Result result);
}
