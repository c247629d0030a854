/*
 * The constructor waits on the account manager future immediately and calls exactly one of the
 * three callbacks. Because getResult blocks, the handler must not be created on the main thread.
 * The callbacks run inside this constructor, before the subclass constructor body and field
 * initializers run.
 */
package ru.pelraro.logic.sync;

import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.os.Bundle;

import java.io.IOException;

import ru.pelraro.util.log.Log;

/**
 * Reads the outcome of an account manager request (add account, update credentials) as soon as it
 * is made and reports it: the account's login on success, onNetworkException() when the request
 * failed for lack of network, onAuthFail() when it was cancelled, refused or gave no account.
 */
public abstract class AccountFutureHandler {

    private static final Log LOG = Log.getLog(AccountFutureHandler.class);

    public AccountFutureHandler(AccountManagerFuture<Bundle> future) {
        handle(future);
    }

    private void handle(AccountManagerFuture<Bundle> future) {
        Bundle result;
        try {
            // Blocks until the account manager request completes.
            result = future.getResult();
        } catch (IOException e) {
            LOG.w("Account request failed", e);
            // An IOException is the only case reported as a network problem; every other failure
            // goes to onAuthFail.
            onNetworkException();
            return;
        } catch (OperationCanceledException | AuthenticatorException e) {
            LOG.w("Account request was not completed", e);
            onAuthFail();
            return;
        }
        // A null bundle, or one without an account name, counts as a failed sign-in rather than a
        // success.
        String login = result == null ? null : result.getString(AccountManager.KEY_ACCOUNT_NAME);
        if (login == null) {
            onAuthFail();
        } else {
            onSuccess(login);
        }
    }

    public abstract void onAuthFail();

    public abstract void onNetworkException();

    public abstract void onSuccess(String login);
}
