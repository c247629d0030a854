/*
 * requestSync returns false and does nothing until the accounts state reports that all accounts
 * are loaded. It then runs a SyncRequestCommand through the arbiter for every account of the type
 * named in the code, each with an empty extras bundle and MailUriMapper's authority. Finally it
 * notifies the observers of the mail message uri and returns true.
 */
package ru.pelraro.work.sync;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;

import ru.pelraro.arbiter.ArbitrationActor;
import ru.pelraro.auth.Authenticator;
import ru.pelraro.data.cmd.server.SyncRequestCommand;
import ru.pelraro.data.dao.MailUriMapper;
import ru.pelraro.data.dao.ResourceObservable;
import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.logic.content.AccountsStateProvider;

/**
 * Requests the sync adapter's sync of each mail account through the arbiter, and tells the mail
 * observers that fresh mail is on its way.
 */
public class BackgroundSyncManagerImpl implements BackgroundSyncManager {

    private final Context context;
    private final AccountsStateProvider accountsState;
    private final ArbitrationActor arbiter;
    private final ResourceObservable observable;

    public BackgroundSyncManagerImpl(Context context, AccountsStateProvider accountsState, ArbitrationActor arbiter,
                                     ResourceObservable observable) {
        // Falls back to the given context only when there is no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.accountsState = accountsState;
        this.arbiter = arbiter;
        this.observable = observable;
    }

    @Override
    public boolean requestSync() {
        if (!accountsState.isAllAccountsLoaded()) {
            return false;
        }
        for (Account account : Authenticator.getAccountManager(context).getAccountsByType("com.my.mail")) {
            SyncRequestCommand.Params params = new SyncRequestCommand.Params(account, MailUriMapper.AUTHORITY, new Bundle());
            new SyncRequestCommand(context, params).execute(arbiter);
        }
        // The notification follows the loop, so it is sent even when no account of that type
        // exists.
        observable.notifyResourceChanged(MailMessage.CONTENT_URI);
        return true;
    }
}
