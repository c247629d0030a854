/*
 * Subclasses implement access() and may override the refusal hooks, onAccessDenied, onCancelled
 * and isAlive. The processor binds itself and the application context before each run. Both links
 * are transient, so a restored event has neither until a processor processes it again. Until then
 * getAppContext returns null and onEventComplete does nothing.
 */
package ru.pelraro.logic.content;

import android.content.Context;

import java.io.Serializable;
import java.util.List;

import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.data.entities.MailboxProfile;

/**
 * A request for content that a screen hands to its AccessProcessor. The processor runs access()
 * with a holder whose callback routes every refusal through this event first (onAuthAccessDenied,
 * onPermissionDenied, ...), so an event can handle a refusal itself or pass it on to the screen.
 * An event stays with its processor until it calls onEventComplete(); one that was refused is run
 * again when the processor retries (the user signed in, entered the PIN, granted a permission).
 * Events are serializable so that a screen can keep the unfinished ones in its saved state.
 */
public abstract class AccessEvent implements ContentAccessAction, Serializable {

    private static final long serialVersionUID = -2651937416392114510L;

    private transient AccessProcessor processor;
    private transient Context appContext;

    /**
     * Called on every process and every run. A null context keeps the one already bound, so an
     * event processed before its processor was attached keeps whatever context it had.
     */
    void bind(AccessProcessor processor, Context appContext) {
        this.processor = processor;
        if (appContext != null) {
            this.appContext = appContext;
        }
    }

    /** The application context, or null before a processor has run the event. */
    protected Context getAppContext() {
        return appContext;
    }

    /**
     * For access() bodies that need a context. A missing context becomes a refusal, which makes
     * the processor keep the event waiting instead of failing.
     */
    protected Context getAppContextOrThrow() throws AccessibilityException {
        if (appContext == null) {
            throw new AccessibilityException("No context for " + getClass().getSimpleName());
        }
        return appContext;
    }

    /** The event has done its work: its processor forgets it and never runs it again. */
    protected void onEventComplete() {
        if (processor != null) {
            processor.onEventComplete(this);
        }
    }

    /** False once whoever the event works for is gone; the processor then drops the event. */
    protected boolean isAlive() {
        // The default keeps the event for good; override it so that retry() drops the event once
        // its owner is gone.
        return true;
    }

    /** Called when a check refused access() (it threw AccessibilityException). */
    public void onAccessDenied() {
    }

    /**
     * The user turned down what a refusal asked for (sign-in, PIN, permission). True when the
     * event took care of that itself; false leaves it to the screen.
     */
    public boolean onCancelled() {
        return false;
    }

    /**
     * The four hooks below forward to the screen unchanged; override one to handle that refusal
     * inside the event.
     */
    public void onAuthAccessDenied(AccessCallBack callBack, MailboxProfile profile) {
        callBack.onAuthAccessDenied(profile);
    }

    public void onPinAccessDenied(AccessCallBack callBack) {
        callBack.onPinAccessDenied();
    }

    public void onPermissionDenied(AccessCallBack callBack, List<Permission> permissions) {
        callBack.onPermissionDenied(permissions);
    }

    public void onFolderAccessDenied(AccessCallBack callBack, MailBoxFolder folder) {
        callBack.onFolderAccessDenied(folder);
    }
}
