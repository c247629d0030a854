/*
 * Holds the command that starts a service from an Intent with the app context. Each outcome
 * becomes a status: the started component, or an error text for a missing service or a refused
 * start.
 */
package ru.pelraro.util.background;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.util.log.Log;

/**
 * Starts app services from the background.
 */
public final class StartServiceWorker {

    private static final Log LOG = Log.getLog(StartServiceWorker.class);

    private StartServiceWorker() {
    }

    /**
     * Starts the service of the intent. OK with the started component; ERROR when there is no
     * such service or the system does not let the app start it now.
     */
    public static class StartServiceCommand extends Command<Intent, CommandStatus<?>> {

        private final Context context;

        public StartServiceCommand(Context context, Intent intent) {
            super(intent);
            // Keeps the application context so the command holds no activity; the given context is
            // used when there is none.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        @Override
        protected CommandStatus<?> onExecute(CommandRunContext runContext) {
            try {
                ComponentName started = context.startService(getParams());
                // startService returns null when no service matches the intent.
                if (started == null) {
                    return new CommandStatus.ERROR<>("No service for " + getParams());
                }
                return new CommandStatus.OK<>(started);
            } catch (IllegalStateException | SecurityException e) {
                LOG.w("Unable to start service " + getParams(), e);
                return new CommandStatus.ERROR<>(e.toString());
            }
        }
    }
}
