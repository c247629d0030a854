/*
 * Extends the group runner. Each command's return value is stored under that command in run order
 * and may be announced to a listener. The whole map is copied out as the result once the queue is
 * empty or the group is cancelled.
 */
package ru.pelraro.mailbox.cmd;

import org.json.JSONException;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Runs its commands in order and collects every command's result in a map, which is the
 * MapCommand's result. The listener, if set, hears of each command on its target as it finishes.
 */
public class MapCommand extends BaseMailboxCommand<Map<Command<?, ?>, Object>> {

    private final Map<Command<?, ?>, Object> results = new LinkedHashMap<>();
    private ObserveTarget target;
    private MapCommandListener listener;

    public void setListener(ObserveTarget target, MapCommandListener listener) {
        this.target = target;
        this.listener = listener;
    }

    @Override
    protected <T> T onExecuteCommand(final Command<?, T> command, CommandRunContext runContext) throws JSONException {
        final T result = super.onExecuteCommand(command, runContext);
        synchronized (results) {
            results.put(command, result);
        }
        // The listener is read once, so the runnable calls the one seen when this command
        // finished, even if setListener() runs meanwhile.
        final MapCommandListener mapListener = listener;
        if (mapListener != null) {
            target.dispatch(new Runnable() {
                @Override
                public void run() {
                    mapListener.onCommandExecuted(command, result);
                }
            });
        }
        return result;
    }

    @Override
    protected Map<Command<?, ?>, Object> onExecute(CommandRunContext runContext) {
        super.onExecute(runContext);
        synchronized (results) {
            // A copy, so later changes to the internal map do not reach the returned result.
            return new LinkedHashMap<>(results);
        }
    }
}
