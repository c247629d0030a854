/*
 * A command whose parameter is one tracker event. Running it passes the event's name and params to
 * the EventLogger located for the app context and always reports OK.
 */
package ru.pelraro.util.analytics;

import android.content.Context;

import ru.pelraro.analytics.EventLogger;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.tracker.TrackerEvent;
import ru.pelraro.utils.Locator;

/**
 * Sends a tracker event through the app's {@link EventLogger}.
 */
public class TrackEventCommand extends Command<TrackerEvent, CommandStatus<?>> {

    private final Context context;

    public TrackEventCommand(Context context, TrackerEvent event) {
        super(event);
        // Keeps the application context so a queued command holds no activity; the given context
        // is used when there is none.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    protected CommandStatus<?> onExecute(CommandRunContext runContext) {
        TrackerEvent event = getParams();
        Locator.locate(context, EventLogger.class).logEvent(event.getName(), event.getParams());
        return new CommandStatus.OK<>();
    }
}
