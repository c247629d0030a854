/*
 * Wraps an AnalyticsSender in a command, so sending runs on the executor named NETWORK and its
 * boolean becomes a status.
 */
package ru.pelraro.logic.analytics;

import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;

/**
 * Sends the collected analytics events with the given sender, on the network executor. OK when
 * they were sent, else ERROR.
 */
public class SendAnalyticsCommand extends Command<AnalyticsSender, CommandStatus<?>> {

    public SendAnalyticsCommand(AnalyticsSender sender) {
        super(sender);
    }

    @Override
    protected CodeExecutor selectCodeExecutor(CommandRunContext runContext) {
        // This executor keeps send() off the main thread, where AnalyticsSender expects to be
        // called.
        return runContext.getExecutor("NETWORK");
    }

    @Override
    protected CommandStatus<?> onExecute(CommandRunContext runContext) {
        return getParams().send() ? new CommandStatus.OK<>() : new CommandStatus.ERROR<>();
    }
}
