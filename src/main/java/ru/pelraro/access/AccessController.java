/*
 * Sends a screen's access events to the host's ContentStorage while one is set, and otherwise
 * queues them in waitingEvents. attach(ContentStorage) sets the storage and replays the queue.
 * detach clears the storage and calls onDetach on every registered Detachable. destroy drops both
 * the storage and the queue. saveState and the Bundle attach carry the queue across a saved state,
 * under a key built from the owner class.
 */
package ru.pelraro.access;

import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.pelraro.logic.content.AccessEvent;
import ru.pelraro.logic.content.AccessStateVisitorAcceptor;
import ru.pelraro.logic.content.ContentStorage;
import ru.pelraro.logic.content.Detachable;
import ru.pelraro.logic.content.FoldersDataSourceProvider;
import ru.pelraro.logic.content.PendingActions;
import ru.pelraro.logic.content.SingleDetach;
import ru.pelraro.ui.fragments.mailbox.AccessRequestOptions;
import ru.pelraro.ui.fragments.mailbox.BundleConsumer;
import ru.pelraro.util.log.Log;

/**
 * A screen's access processing. While the screen is attached to its host's {@link ContentStorage}
 * its events go straight to the host; events processed before that (or after the screen left its
 * host) wait and are handed on when it attaches again. The waiting events are kept in the screen's
 * saved state and taken up again when the screen attaches to the controller on creation.
 */
public class AccessController implements AccessProcessor, BundleConsumer<FoldersDataSourceProvider>,
        AccessStateVisitorAcceptor {

    private final Log log;
    private final String stateKey;
    private final List<AccessEvent> waitingEvents = new ArrayList<>();
    /**
     * Insertion-ordered, so onDetach runs in registration order. Registering the same Detachable
     * again replaces its SingleDetach but keeps its first place.
     */
    private final Map<Detachable<?>, SingleDetach> detachables = new LinkedHashMap<>();
    private ContentStorage storage;

    public AccessController(Class<?> ownerClass) {
        this.log = Log.getLog(ownerClass);
        // For example, owner class a.B gives the key "a.B.waiting_access_events"; both saveState
        // and the restoring attach use it.
        this.stateKey = ownerClass.getName() + ".waiting_access_events";
    }

    @Override
    public void process(AccessEvent event) {
        if (storage != null) {
            storage.process(event);
        } else {
            log.d("access event waits for the host: " + event);
            waitingEvents.add(event);
        }
    }

    @Override
    public void processIntent(Intent intent, AccessRequestOptions<?> options) {
        AccessEvent event = options.takeRequest(intent);
        if (event != null) {
            process(event);
        }
    }

    @Override
    public void cancelPendingActions() {
        Iterator<AccessEvent> events = waitingEvents.iterator();
        while (events.hasNext()) {
            // Only queued PendingActions.Action events are removed, through the iterator so the
            // list can shrink while it is walked. Events already handed to the storage are out of
            // reach here, and other event kinds stay queued.
            if (events.next() instanceof PendingActions.Action) {
                events.remove();
            }
        }
    }

    /** The screen is attached to its host: the events that waited go to the host's storage. */
    public void attach(ContentStorage storage) {
        this.storage = storage;
        // The queue is copied and cleared before the replay. That way process can add to
        // waitingEvents again during the loop without changing the list being iterated, for
        // example when storage is null or becomes null while an event is handed on.
        List<AccessEvent> events = new ArrayList<>(waitingEvents);
        waitingEvents.clear();
        for (AccessEvent event : events) {
            process(event);
        }
    }

    @Override
    public void registerDetachable(Detachable<?> detachable, SingleDetach single) {
        detachables.put(detachable, single);
    }

    /** The screen left its host: its registered work is detached (a single one is let go). */
    public void detach() {
        storage = null;
        Iterator<Map.Entry<Detachable<?>, SingleDetach>> entries = detachables.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<Detachable<?>, SingleDetach> entry = entries.next();
            // Every entry gets onDetach on every detach. Single entries are then removed, so they
            // are detached once, while the others stay and are detached again next time.
            entry.getKey().onDetach();
            if (entry.getValue().isSingle()) {
                entries.remove();
            }
        }
    }

    /** The screen is gone for good: the events that still wait are dropped. */
    public void destroy() {
        storage = null;
        waitingEvents.clear();
    }

    public void saveState(Bundle outState) {
        if (!waitingEvents.isEmpty()) {
            // Nothing is written when the queue is empty, so a restore finds no key and replays
            // nothing. The copy keeps the saved list apart from later changes to waitingEvents.
            outState.putSerializable(stateKey, new ArrayList<>(waitingEvents));
        }
    }

    /** Takes up the events that waited when the screen saved its state. */
    @Override
    public void attach(FoldersDataSourceProvider owner, Bundle savedState) {
        if (savedState == null) {
            return;
        }
        Serializable saved = savedState.getSerializable(stateKey);
        // The type checks skip a missing key, a value that isn't a List and any element that isn't
        // an AccessEvent. Each event found goes through process, so it reaches the storage if one
        // is attached and waits otherwise.
        if (saved instanceof List) {
            for (Object event : (List<?>) saved) {
                if (event instanceof AccessEvent) {
                    process((AccessEvent) event);
                }
            }
        }
    }

    @Override
    public void acceptVisitor(AccessStateVisitor visitor) {
        for (AccessEvent event : waitingEvents) {
            visitor.visitWaitingEvent(event);
        }
    }
}
