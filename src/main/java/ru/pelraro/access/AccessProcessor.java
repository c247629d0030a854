/*
 * Declares the calls a screen makes to route its access events and to register work that must stop
 * when it leaves its host.
 */
package ru.pelraro.access;

import android.content.Intent;

import ru.pelraro.logic.content.AccessEvent;
import ru.pelraro.logic.content.Detachable;
import ru.pelraro.logic.content.SingleDetach;
import ru.pelraro.ui.fragments.mailbox.AccessRequestOptions;

/**
 * What a screen hands its access events to: they run through its host's access handling (sign-in,
 * PIN and permission checks) once the screen is attached to the host, and wait until then.
 */
public interface AccessProcessor {

    /**
     * In AccessController, processIntent and the restore from saved state both end in this call,
     * so every event takes the same attached-or-waiting path.
     */
    void process(AccessEvent event);

    /** Processes the access event that the launch intent asks for, if any: the options find it. */
    void processIntent(Intent intent, AccessRequestOptions<?> options);

    /**
     * Drops the deferred actions ({@link ru.pelraro.logic.content.PendingActions.Action} events) that
     * still wait for the screen to attach to its host; they never run.
     */
    void cancelPendingActions();

    /** Work of the screen (a background task) that is detached when the screen detaches. */
    void registerDetachable(Detachable<?> detachable, SingleDetach single);
}
