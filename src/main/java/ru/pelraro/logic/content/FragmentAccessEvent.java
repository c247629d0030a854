/*
 * The base for events run on behalf of an owner screen. getDataManager finds CommonDataManager
 * through the app context that AccessEvent provides. Subclass work inside access() calls handle(),
 * which passes the answer to getCallHandler(owner) if the owner still lives and then completes the
 * event either way. isAlive follows the weak reference, so once the owner is collected the event
 * reports itself dead.
 */
package ru.pelraro.logic.content;

import android.content.Context;

import java.lang.ref.WeakReference;

import ru.pelraro.logic.content.impl.CommonDataManager;

/**
 * An access event that works for an owner (an activity, a fragment, a dialog) and hands the data
 * manager's answer back to it. The event is the data manager's Handler2: the data manager calls
 * handle() with its answer, and the answer reaches the owner's call handler only while the owner
 * is still there. The event is complete once the answer has arrived.
 * The owner is held weakly, so a finished screen is not kept alive by a request it made.
 */
public abstract class FragmentAccessEvent<Owner, CallHandler> extends AccessEvent
        implements MailContentService.Handler2<CallHandler> {

    private static final long serialVersionUID = 5270165911853437305L;

    /**
     * The field is transient, so a deserialized event holds null here, and getOwner treats that as
     * an owner that is gone.
     */
    private final transient WeakReference<Owner> owner;

    protected FragmentAccessEvent(Owner owner) {
        this.owner = new WeakReference<>(owner);
    }

    /**
     * An event for {@code owner} that says whether it can run again after its screen was made
     * anew; as the owner is held only while it lives (not saved), an event of a screen made anew
     * is never run again, whatever {@code recoverable} says.
     */
    protected FragmentAccessEvent(Owner owner, Recoverable recoverable) {
        this(owner);
    }

    /** The owner, or null once it is gone. */
    protected Owner getOwner() {
        // Returns null both when the referent was collected and when the reference itself is null
        // after deserialization.
        return owner == null ? null : owner.get();
    }

    protected Owner getOwnerOrThrow() throws AccessibilityException {
        Owner result = getOwner();
        if (result == null) {
            // Throws the same exception type that access() already declares, so code inside it can
            // stop as it would on a refused check.
            throw new AccessibilityException("The owner of " + getClass().getSimpleName() + " is gone");
        }
        return result;
    }

    /** The data manager, or null before a processor has run the event. */
    protected CommonDataManager getDataManager() {
        Context context = getAppContext();
        // Before the app context is set there is no data manager, and this returns null.
        return context == null ? null : CommonDataManager.getInstance(context);
    }

    protected CommonDataManager getDataManagerOrThrow() throws AccessibilityException {
        CommonDataManager dataManager = getDataManager();
        if (dataManager == null) {
            throw new AccessibilityException("No data manager for " + getClass().getSimpleName());
        }
        return dataManager;
    }

    /** What receives the data manager's answer on behalf of the owner. */
    protected abstract CallHandler getCallHandler(Owner owner);

    @Override
    public void handle(MailContentService.Callback<CallHandler> callback) {
        Owner current = getOwner();
        if (current != null) {
            // The answer is given first and onAccess runs after it, so a subclass's onAccess sees
            // an owner that already has the answer.
            callback.call(getCallHandler(current));
            onAccess(current);
        }
        // Runs even when the owner is gone, so the event completes whether or not anyone heard the
        // answer.
        onEventComplete();
    }

    /** The owner has had the data manager's answer. */
    protected void onAccess(Owner owner) {
    }

    @Override
    protected boolean isAlive() {
        // The event counts as alive only while its owner has not been collected.
        return getOwner() != null;
    }
}
