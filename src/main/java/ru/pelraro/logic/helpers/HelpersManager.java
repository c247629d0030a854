/*
 * Implements HelperController by building a new HelperUpdater for each call. It runs the updater
 * on the ArbitrationActor found through the Locator and observes the result on the main thread.
 * Each callback turns into at most one listener call, and a null listener turns every outcome into
 * nothing.
 */
package ru.pelraro.logic.helpers;

import android.content.Context;

import ru.pelraro.arbiter.ArbitrationActor;
import ru.pelraro.logic.content.MailboxContentOps;
import ru.pelraro.mailbox.cmd.CommandCallbacks;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.mailbox.cmd.ObserveTargets;
import ru.pelraro.utils.Locator;

/**
 * Runs helper changes (HelperUpdater) on the app's command arbiter and tells the listener on the
 * main thread whether the server accepted them.
 */
public class HelpersManager implements HelperController {

    private final Context context;

    private HelpersManager(Context context) {
        this.context = context;
    }

    public static HelpersManager from(Context context) {
        // Keeps the application context when there is one, so the manager holds no activity. It
        // falls back to the given context when getApplicationContext returns null.
        return new HelpersManager(context.getApplicationContext() == null ? context : context.getApplicationContext());
    }

    @Override
    public void update(MailboxContentOps ops, final HelperParams params, final HelperUpdater.Listener listener) {
        // The callback captures params and listener, so each call reports its own index and
        // requested state.
        new HelperUpdater(context, ops, params)
                .execute(Locator.locate(context, ArbitrationActor.class))
                .observe(ObserveTargets.mainThread(), new CommandCallbacks.CommandCallback<Object>() {
                    @Override
                    public void onDone(Object result) {
                        if (listener == null) {
                            return;
                        }
                        // Only an OK status counts as applied, and it reports the requested state;
                        // any other result reports failure. Per HelperUpdater, the result is the
                        // update's status, so a failed reload after an accepted update still
                        // arrives here as OK.
                        if (result instanceof CommandStatus.OK) {
                            listener.onHelperUpdated(params.getIndex(), params.isActive());
                        } else {
                            listener.onHelperUpdateFailed(params.getIndex());
                        }
                    }

                    @Override
                    public void onCancelled() {
                        // Cancellation and errors are both reported as a failure for this index.
                        if (listener != null) {
                            listener.onHelperUpdateFailed(params.getIndex());
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (listener != null) {
                            listener.onHelperUpdateFailed(params.getIndex());
                        }
                    }
                });
    }
}
