/*
 * Runs a database shrink on the "DATABASE" executor. Each run reads the configured keep days and
 * builds a ShrinkPolicy from the mail database's table list and the device clock. It then queues
 * one ShrinkDatabaseCommand and lets the base command run it. Every status returned by a queued
 * command is stored as this command's result, so the shrink's status is reported.
 */
package ru.pelraro.logic.shrink.service;

import android.content.Context;

import org.json.JSONException;

import java.util.concurrent.TimeUnit;

import ru.pelraro.config.ConfigurationRepository;
import ru.pelraro.data.dao.OrmContentProvider;
import ru.pelraro.database.orm.MailDatabaseHelper;
import ru.pelraro.logic.cmd.ShrinkDatabaseCommand;
import ru.pelraro.logic.shrink.ShrinkPolicy;
import ru.pelraro.mailbox.cmd.BaseMailboxCommand;
import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.utils.TimeUtils;

/**
 * The background shrink of the mail database: keeps the mail of the configured number of days and
 * removes the older rows (see ShrinkDatabaseCommand). Its status is the shrink's.
 */
public class ShrinkCommand extends BaseMailboxCommand<CommandStatus<?>> {

    private final Context context;

    public ShrinkCommand(Context context) {
        // Keeps the application context when there is one, so this command holds no shorter-lived
        // context; otherwise it falls back to the given context.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    @Override
    protected CodeExecutor selectCodeExecutor(CommandRunContext runContext) {
        return runContext.getExecutor("DATABASE");
    }

    @Override
    protected CommandStatus<?> onExecute(CommandRunContext runContext) {
        MailDatabaseHelper dbHelper = (MailDatabaseHelper) OrmContentProvider.getDataBaseHelper(context, "com.my.mailbox.content");
        // The setting is read on every run, so a changed keep period applies to the next shrink.
        // Example: 30 days becomes 2,592,000,000 ms through TimeUnit.DAYS.toMillis.
        int keepDays = ConfigurationRepository.from(context).getConfiguration().getShrinkConfig().getKeepDays();
        ShrinkPolicy policy = new ShrinkPolicy(MailDatabaseHelper.getTablesConfig(),
                new ShrinkPolicy.Settings(TimeUtils.Companion.create(context), TimeUnit.DAYS.toMillis(keepDays)), context);
        addCommand(new ShrinkDatabaseCommand(context, dbHelper, policy));
        return super.onExecute(runContext);
    }

    @Override
    protected <T> T onExecuteCommand(Command<?, T> command, CommandRunContext runContext) throws JSONException {
        T result = super.onExecuteCommand(command, runContext);
        // Each command's status overwrites the result, so the last command run wins. With only the
        // shrink queued, that is the shrink's status. The cast assumes every queued command
        // returns a CommandStatus.
        setResult((CommandStatus<?>) result);
        return result;
    }
}
