package ru.pelraro.logic.cmd.metathreads;

import android.accounts.Account;
import android.content.Context;

import java.util.List;

import ru.pelraro.auth.Authenticator;
import ru.pelraro.auth.AccountManager2;
import ru.pelraro.logic.content.MailboxContentOps;
import ru.pelraro.logic.content.MetaThreadEnableState;
import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;

/**
 * Keeps, for the account, which meta-thread kinds gather mails: each kind's switch goes into the
 * account's data under "meta_thread_enabled_" + kind. The OK status carries the states.
 */
public class SaveMetaThreadStatesCommand extends Command<List<MetaThreadEnableState>, CommandStatus<?>> {

    public static final String KEY_PREFIX = "meta_thread_enabled_";

    private final Context context;
    private final String login;

    public SaveMetaThreadStatesCommand(Context context, MailboxContentOps ops, List<MetaThreadEnableState> states) {
        super(states);
        this.context = context;
        this.login = ops.getProfile().getLogin();
    }

    @Override
    protected CodeExecutor selectCodeExecutor(CommandRunContext runContext) {
        return runContext.getExecutor("DATABASE");
    }

    @Override
    protected CommandStatus<?> onExecute(CommandRunContext runContext) {
        AccountManager2 accountManager = Authenticator.getAccountManager(context);
        Account account = new Account(login, "com.my.mail");
        for (MetaThreadEnableState state : getParams()) {
            accountManager.setUserData(account, KEY_PREFIX + state.getMetaThreadType(), Boolean.toString(state.isEnabled()));
        }
        return new CommandStatus.OK<>(getParams());
    }
}
