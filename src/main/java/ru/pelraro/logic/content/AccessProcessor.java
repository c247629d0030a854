/*
 * Keeps each event in insertion order with a flag: TRUE means waiting to run, FALSE means started
 * and neither completed nor refused. process() records an event and runs it when a screen is
 * attached. attach() stores the callback and retries. A refusal sets the flag back to TRUE, and
 * onEventComplete, called by the event, removes the entry. detach() clears only the callback, so
 * the context and all events survive until the next attach.
 */
package ru.pelraro.logic.content;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;

/**
 * Runs a screen's access events. While the screen is attached (resumed) an event runs at once;
 * events processed while it is away wait and run when it attaches again. An event that a check
 * refused waits for retry(), which the screen calls once the user has done what the refusal asked
 * (signed in, entered the PIN, granted a permission). An event that runs, waits for the data
 * manager and has not completed yet is not run again.
 */
@LogConfig(logLevel = Level.D, logTag = "AccessProcessor")
public class AccessProcessor {

    private static final Log LOG = Log.getLog(AccessProcessor.class);

    /** Every unfinished event, mapped to true while it waits to be run (again). */
    private final Map<AccessEvent, Boolean> events = new LinkedHashMap<>();
    private AccessCallBack callBack;
    private Context appContext;

    public void attach(Context context, AccessCallBack callBack) {
        // Only the application context is kept, so the processor holds no activity after detach;
        // attaching then runs everything that waited.
        this.appContext = context.getApplicationContext();
        this.callBack = callBack;
        retry();
    }

    public void detach() {
        callBack = null;
    }

    public boolean isAttached() {
        return callBack != null;
    }

    public void process(AccessEvent event) {
        // Before the first attach appContext is still null, and bind then leaves the event's own
        // context as it was.
        event.bind(this, appContext);
        // Putting an event that is already held resets it to waiting without moving it in the
        // order.
        events.put(event, Boolean.TRUE);
        if (isAttached()) {
            run(event);
        }
    }

    /** Runs again every event that waits: those refused and those processed while detached. */
    public void retry() {
        // Iterates over a copy because running an event can remove entries through onEventComplete
        // while the loop goes on.
        for (AccessEvent event : new ArrayList<>(events.keySet())) {
            // A run's refusal callback may detach the screen; the events not yet reached then stay
            // for the next attach.
            if (!isAttached()) {
                return;
            }
            if (!event.isAlive()) {
                events.remove(event);
            } else if (Boolean.TRUE.equals(events.get(event))) {
                run(event);
            }
        }
    }

    public boolean hasPendingEvents() {
        return !events.isEmpty();
    }

    /**
     * The user turned down what the refusal asked for: every waiting event is told and dropped.
     * True when all of them handled it themselves.
     */
    public boolean cancel() {
        boolean handled = true;
        for (AccessEvent event : waitingEvents()) {
            events.remove(event);
            // The &= operator does not short-circuit, so every waiting event is told even after
            // one returns false. With no waiting events the result stays true, and events flagged
            // FALSE are left alone.
            handled &= event.onCancelled();
        }
        return handled;
    }

    void onEventComplete(AccessEvent event) {
        events.remove(event);
    }

    private List<AccessEvent> waitingEvents() {
        List<AccessEvent> result = new ArrayList<>();
        for (Map.Entry<AccessEvent, Boolean> entry : events.entrySet()) {
            if (entry.getValue()) {
                result.add(entry.getKey());
            }
        }
        return result;
    }

    private void run(AccessEvent event) {
        event.bind(this, appContext);
        // Both containsKey checks keep run from putting back an event that was already removed,
        // for example one that completed inside access().
        if (events.containsKey(event)) {
            events.put(event, Boolean.FALSE);
        }
        try {
            // Each run gets a new holder, so refusals during this run are tied to this event.
            // EventCallBack consults the processor's current callBack field, so a refusal after
            // detach never reaches a screen that has gone.
            event.access(new ContentHolder(new EventCallBack(event, callBack), appContext));
        } catch (AccessibilityException e) {
            LOG.d("Access denied for " + event.getClass().getSimpleName() + ": " + e.getMessage());
            if (events.containsKey(event)) {
                // A refused event goes back to waiting, so the next retry() or attach runs it
                // again; onAccessDenied then lets the event react.
                events.put(event, Boolean.TRUE);
            }
            event.onAccessDenied();
        }
    }

    /**
     * Routes a refusal through the event, which hands it on to the screen by default. A refusal
     * that arrives after the screen has gone is dropped: the event then waits for retry().
     */
    private class EventCallBack implements AccessCallBack {
        private final AccessEvent event;
        private final AccessCallBack screen;

        EventCallBack(AccessEvent event, AccessCallBack screen) {
            this.event = event;
            this.screen = screen;
        }

        private AccessCallBack attachedScreen() {
            // When detached, the event is put back to waiting so the next attach reruns it, and
            // the null return tells the caller to drop the refusal.
            if (callBack == null && events.containsKey(event)) {
                events.put(event, Boolean.TRUE);
            }
            return callBack;
        }

        @Override
        public void onAuthAccessDenied(MailboxProfile profile) {
            AccessCallBack current = attachedScreen();
            if (current != null) {
                event.onAuthAccessDenied(current, profile);
            }
        }

        @Override
        public void onPinAccessDenied() {
            AccessCallBack current = attachedScreen();
            if (current != null) {
                event.onPinAccessDenied(current);
            }
        }

        @Override
        public void onPermissionDenied(List<Permission> permissions) {
            AccessCallBack current = attachedScreen();
            if (current != null) {
                event.onPermissionDenied(current, permissions);
            }
        }

        @Override
        public void onFolderAccessDenied(MailBoxFolder folder) {
            AccessCallBack current = attachedScreen();
            if (current != null) {
                event.onFolderAccessDenied(current, folder);
            }
        }
    }
}
