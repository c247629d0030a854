/*
 * One lookup interface with a default implementation that reads a serializable extra, checks its
 * class and removes it from the intent.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.content.Intent;

import java.io.Serializable;

import ru.pelraro.logic.content.AccessEvent;

/**
 * How a screen finds the access event that its launch intent asks for (see
 * {@link ru.pelraro.access.AccessProcessor#processIntent}).
 */
public interface AccessRequestOptions<T extends AccessEvent> {

    /** The extra in which a launch intent carries an access event to run. */
    String EXTRA_ACCESS_EVENT = "extra_access_event";

    /** The event the intent asks for, or null when it asks for none. */
    T takeRequest(Intent intent);

    /**
     * Takes the event of type T out of the intent's {@link #EXTRA_ACCESS_EVENT} extra, so that it
     * runs once even when the screen is created again with the same intent.
     */
    class Default<T extends AccessEvent> implements AccessRequestOptions<T> {

        private final Class<T> type;

        @SuppressWarnings("unchecked")
        public Default() {
            // The no-argument form accepts any AccessEvent; the cast only satisfies the generic
            // type.
            this((Class<T>) AccessEvent.class);
        }

        public Default(Class<T> type) {
            this.type = type;
        }

        @Override
        public T takeRequest(Intent intent) {
            Serializable event = intent.getSerializableExtra(EXTRA_ACCESS_EVENT);
            // A missing extra reads as null, and null fails isInstance. So an intent without the
            // extra, or with an event of another class, gives null and keeps its extras unchanged.
            if (!type.isInstance(event)) {
                return null;
            }
            intent.removeExtra(EXTRA_ACCESS_EVENT);
            return type.cast(event);
        }
    }
}
