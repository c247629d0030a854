/*
 * Wraps a screen's callback in a ContentHolder and runs actions against it directly, with none of
 * the event bookkeeping that AccessProcessor does.
 */
package ru.pelraro.logic.content;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;

/**
 * The content holder a screen keeps for itself: it runs the screen's own content actions with
 * the screen's callback, so a refused check asks this screen to sign in, enter the PIN or grant
 * permissions. A refused action does not run on.
 */
@LogConfig(logLevel = Level.D, logTag = "AccessCallBackHolder")
public class AccessCallBackHolder extends ContentHolder {

    private static final Log LOG = Log.getLog(AccessCallBackHolder.class);

    public AccessCallBackHolder(AccessCallBack callBack, Context context) {
        super(callBack, context);
    }

    public void perform(ContentAccessAction action) {
        try {
            // The check has already told the callback before it threw, so the refusal is only
            // logged here and the caller gets no signal.
            action.access(this);
        } catch (AccessibilityException e) {
            LOG.d("Access refused: " + e.getMessage());
        }
    }

    /** The screen whose callback this is, while it is an activity; null otherwise. */
    public FragmentActivity getLifecycleActivity() {
        // The callback is returned cast only when it is itself a FragmentActivity; a fragment or
        // any other callback gives null.
        return getCallBack() instanceof FragmentActivity ? (FragmentActivity) getCallBack() : null;
    }
}
