/*
 * Starts one of three server registration flows (form data alone, data with a token, or data with
 * a verify login and token) and reports the outcome to a ConfirmResultReceiver. Each command runs
 * on the default executor, and its callbacks run on the main thread. The receiver is held through
 * a WeakReference and only the application context is kept, so a pending command keeps neither the
 * receiver nor an activity alive. Successful results are dispatched through
 * RegistrationResultVisitor, and failures end in one of the onRegistrationFail overloads.
 */
package ru.pelraro.registration.ui;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.List;

import ru.pelraro.auth.request.RegistrationResult;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.mailbox.cmd.CommandCallbacks;
import ru.pelraro.mailbox.cmd.ExecutorSelectors;
import ru.pelraro.mailbox.cmd.Schedulers;
import ru.pelraro.registration.request.GetMpopTokenByLibverifyTokenCommandGroup;
import ru.pelraro.registration.request.SecretRegistrationCmd;
import ru.pelraro.registration.request.SignUpWithCookie;

public class SignupConfirmDelegateImpl implements SignupConfirmDelegate {
    private WeakReference<ConfirmResultReceiver> mResultReceiver;
    private Context mAppContext;

    public SignupConfirmDelegateImpl(ConfirmResultReceiver receiver, Context context) {
        mResultReceiver = new WeakReference<ConfirmResultReceiver>(receiver);
        mAppContext = context.getApplicationContext();
    }

    /**
     * When the receiver has been collected the result is dropped. Errors carrying a List are
     * passed on as that list; other errors, cancellation and exceptions call
     * onRegistrationFail(null).
     */
    @Override
    public void onStartRegAnketaConfirm(AccountData data) {
        SecretRegistrationCmd cmd = new SecretRegistrationCmd(data, mAppContext);
        cmd.execute(ExecutorSelectors.defaultSelector()).observe(Schedulers.mainThread(), new CommandCallbacks.CommandCallback<Object>() {
            @Override
            public void onCancelled() {
                ConfirmResultReceiver receiver = mResultReceiver.get();
                if (receiver != null) {
                    receiver.onRegistrationFail(null);
                }
            }

            @Override
            public void onDone(Object data) {
                ConfirmResultReceiver receiver = mResultReceiver.get();
                if (receiver != null) {
                    if (data instanceof CommandStatus.OK) {
                        ((RegistrationResult) ((CommandStatus.OK) data).getData()).accept(new RegistrationResultVisitor(receiver));
                    } else if (data instanceof CommandStatus.ERROR) {
                        CommandStatus.ERROR error = (CommandStatus.ERROR) data;
                        if (error.getData() instanceof List) {
                            receiver.onRegistrationFail((List) error.getData());
                        } else {
                            receiver.onRegistrationFail(null);
                        }
                    }
                }
            }

            // Exceptions are treated the same as cancellation.
            @Override
            public void onError(Exception e) {
                onCancelled();
            }
        });
    }

    /**
     * Only the OK result is handled here; cancellation and errors go to SignupConfirmObserver.
     */
    @Override
    public void onStartRegTokenConfirm(AccountData data, String token) {
        SignUpWithCookie cmd = new SignUpWithCookie(mAppContext, data, token);
        cmd.execute(ExecutorSelectors.defaultSelector()).observe(Schedulers.mainThread(), new SignupConfirmObserver(mResultReceiver) {
            @Override
            protected void handleOkResult(ConfirmResultReceiver receiver, CommandStatus.OK data) {
                ((RegistrationResult) data.getData()).accept(new RegistrationResultVisitor(receiver));
            }
        });
    }

    /**
     * Same handling as the token flow; the command group is given both the verify login and the
     * verify token.
     */
    @Override
    public void onStartRegVerifyConfirm(AccountData data, String verifyLogin, String verifyToken) {
        GetMpopTokenByLibverifyTokenCommandGroup cmd = new GetMpopTokenByLibverifyTokenCommandGroup(
                mAppContext, data, verifyLogin, verifyToken);
        cmd.execute(ExecutorSelectors.defaultSelector()).observe(Schedulers.mainThread(), new SignupConfirmObserver(mResultReceiver) {
            @Override
            protected void handleOkResult(ConfirmResultReceiver receiver, CommandStatus.OK data) {
                ((RegistrationResult) data.getData()).accept(new RegistrationResultVisitor(receiver));
            }
        });
    }

    /**
     * Shared failure handling for the two token-based flows, given the weak reference; unlike
     * onStartRegAnketaConfirm, errors without a list map to the SERVERERROR message instead of
     * null.
     */
    private static abstract class SignupConfirmObserver extends AuthResponseObserver<ConfirmResultReceiver, Object> {

        SignupConfirmObserver(WeakReference<ConfirmResultReceiver> weakHost) {
            super(weakHost);
        }

        @Override
        protected void handleCancelled(ConfirmResultReceiver host) {
            host.onRegistrationFail(null);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void handleErrorResponse(ConfirmResultReceiver receiver, Object data) {
            // Checked before ERROR, so a status-code error always gives the generic server
            // message, whatever data it carries.
            if (data instanceof CommandStatus.ERROR_WITH_STATUS_CODE) {
                receiver.onRegistrationFail(ErrorStatus.SERVERERROR.getErrorMsg());
            } else if (data instanceof CommandStatus.ERROR) {
                Object errorData = ((CommandStatus.ERROR) data).getData();
                if (errorData instanceof List<?>) {
                    receiver.onRegistrationFail((List) errorData);
                } else {
                    receiver.onRegistrationFail(ErrorStatus.SERVERERROR.getErrorMsg());
                }
            } else {
                receiver.onRegistrationFail(ErrorStatus.SERVERERROR.getErrorMsg());
            }
        }
    }
}
