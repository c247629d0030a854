/*
 * A base for events that sends fragment actions through handleAction, so they always run on the
 * main thread. It also keeps a logicallyComplete flag that subclasses set and read to stop passing
 * answers on.
 */
package ru.pelraro.logic.content;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import java.io.Serializable;

/**
 * An access event whose answers reach its fragment as actions run on the main thread. The
 * fragment is seen through the interface the event talks to (getFragmentAsInterface), so an
 * answer for a fragment that is gone, or that does not listen, goes to a stand-in that drops it.
 * The actions are serializable, like the event that holds them.
 */
public abstract class TransitionAccessEvent<Owner extends Fragment, FragmentInterface, CallHandler>
        extends FragmentAccessEvent<Owner, CallHandler> {

    private static final long serialVersionUID = -3520985183391271446L;

    /** An action on the fragment that an answer of the event brings. */
    public interface SerializableRunnable extends Runnable, Serializable {
    }

    /**
     * Serialized with the event; false until a subclass sets it.
     */
    private boolean logicallyComplete;

    protected TransitionAccessEvent(Owner owner) {
        super(owner);
    }

    /** The fragment as the interface the event talks to. */
    public abstract FragmentInterface getFragmentAsInterface(Fragment fragment);

    /** Runs the action on the main thread: at once when called there, else posted to it. */
    protected void handleAction(SerializableRunnable action) {
        // On the main thread the action runs synchronously, before handleAction returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            // On any other thread a new Handler on the main looper queues the action, so it runs
            // later and handleAction returns at once.
            new Handler(Looper.getMainLooper()).post(action);
        }
    }

    /** True once the event is done with: its later answers are no longer handed on to the fragment. */
    protected boolean isLogicallyComplete() {
        return logicallyComplete;
    }

    protected void setLogicallyComplete(boolean logicallyComplete) {
        this.logicallyComplete = logicallyComplete;
    }
}
