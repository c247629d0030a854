/*
 * Runs one authenticator request inside the process and exposes it as a future. start() hands the
 * authenticator a response; its callbacks, like start()'s own direct answer, all end in finish().
 * finish() stores the bundle or the error, opens the latch that getResult() waits on, and posts
 * the callback. Only the first finish counts, so a late answer, a late error or a cancel after
 * completion is ignored.
 */
package ru.pelraro.auth;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.IAccountAuthenticatorResponse;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * One request to the app's own authenticator, run in this process the way the system's account
 * manager runs it: the authenticator gets a response to answer through; when it answers with an
 * intent (the login screen) and the caller gave an activity, that activity starts the intent and
 * the request waits for the response; any other answer is the result. The caller's callback runs
 * on its handler (or the main thread) once the result is there.
 * <p>
 * SystemAccountManager uses it for the app's account type when the system knows no authenticator
 * for that type, as under Robolectric, whose account manager does not read the manifest's
 * authenticator service.
 */
final class LocalAuthenticatorRequest implements AccountManagerFuture<Bundle> {

    /** Asks the authenticator; its answer, or null when it will answer through the response. */
    interface Call {
        Bundle run(AccountAuthenticatorResponse response);
    }

    /**
     * Counts 1 until finish() runs. Zero means done: the latch is both the once-only guard and
     * what getResult() blocks on.
     */
    private final CountDownLatch done = new CountDownLatch(1);
    private final AccountManagerCallback<Bundle> callback;
    private final Handler handler;
    /**
     * finish() writes these before the latch opens. They are volatile, so a thread returning from
     * await() reads the final values. A null result means the request ended with an error.
     */
    private volatile Bundle result;
    private volatile int errorCode;
    private volatile String errorMessage;

    LocalAuthenticatorRequest(AccountManagerCallback<Bundle> callback, Handler handler) {
        this.callback = callback;
        this.handler = handler;
    }

    LocalAuthenticatorRequest start(Activity activity, Call call) {
        // The authenticator answers through these callbacks when run() returned null, possibly
        // later and on another thread.
        AccountAuthenticatorResponse response = new AccountAuthenticatorResponse(new IAccountAuthenticatorResponse.Stub() {
            @Override
            public void onResult(Bundle value) {
                finish(value, 0, null);
            }

            // Continuing leaves the request open; only a result or an error ends it.
            @Override
            public void onRequestContinued() {
            }

            @Override
            public void onError(int code, String message) {
                finish(null, code, message);
            }
        });
        // A null answer means the authenticator will answer through the response, so the request
        // stays open.
        Bundle answer = call.run(response);
        if (answer == null) {
            return this;
        }
        // With an activity, an intent answer starts that screen and the request waits for the
        // screen to answer the response. Without an activity, the bundle holding the intent
        // becomes the result itself.
        Intent intent = answer.getParcelable(AccountManager.KEY_INTENT);
        if (intent != null && activity != null) {
            activity.startActivity(intent);
        } else if (answer.containsKey(AccountManager.KEY_ERROR_CODE)) {
            // An error code in the answer ends the request as an error; for example
            // ERROR_CODE_CANCELED makes getResult() throw OperationCanceledException.
            finish(null, answer.getInt(AccountManager.KEY_ERROR_CODE), answer.getString(AccountManager.KEY_ERROR_MESSAGE));
        } else {
            finish(answer, 0, null);
        }
        return this;
    }

    private void finish(Bundle value, int code, String message) {
        // Only the first call takes effect; a second onResult, a second onError or a cancel()
        // after the end returns here.
        if (done.getCount() == 0) {
            return;
        }
        // The fields are set before countDown(), so no waiter sees the latch open while the old
        // values are still there.
        result = value;
        errorCode = code;
        errorMessage = message;
        done.countDown();
        if (callback != null) {
            // Without a handler the callback runs on the main thread. It is always posted, never
            // run inline.
            Handler target = handler != null ? handler : new Handler(Looper.getMainLooper());
            target.post(new Runnable() {
                @Override
                public void run() {
                    callback.run(LocalAuthenticatorRequest.this);
                }
            });
        }
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        if (done.getCount() == 0) {
            return false;
        }
        // Ends the request with the cancel code, so waiters get OperationCanceledException.
        // Nothing here stops the authenticator or a started login screen; their later answer is
        // ignored.
        finish(null, AccountManager.ERROR_CODE_CANCELED, "cancelled");
        return true;
    }

    @Override
    public boolean isCancelled() {
        // True whenever the recorded code is the cancel code, which an onError with that code also
        // produces.
        return isDone() && errorCode == AccountManager.ERROR_CODE_CANCELED;
    }

    @Override
    public boolean isDone() {
        return done.getCount() == 0;
    }

    @Override
    public Bundle getResult() throws OperationCanceledException, AuthenticatorException {
        try {
            // Blocks until finish(); an interrupt is reported as a cancellation.
            done.await();
        } catch (InterruptedException e) {
            throw new OperationCanceledException(e);
        }
        return result();
    }

    @Override
    public Bundle getResult(long timeout, TimeUnit unit) throws OperationCanceledException, AuthenticatorException {
        try {
            // A timeout also throws OperationCanceledException, while the request itself stays
            // open.
            if (!done.await(timeout, unit)) {
                throw new OperationCanceledException("timed out");
            }
        } catch (InterruptedException e) {
            throw new OperationCanceledException(e);
        }
        return result();
    }

    private Bundle result() throws OperationCanceledException, AuthenticatorException {
        // A non-null bundle wins. Otherwise the error code picks the exception, and any code but
        // the cancel one, including the 0 left by onResult(null), becomes AuthenticatorException.
        if (result != null) {
            return result;
        }
        if (errorCode == AccountManager.ERROR_CODE_CANCELED) {
            throw new OperationCanceledException(errorMessage);
        }
        throw new AuthenticatorException(errorMessage);
    }
}
