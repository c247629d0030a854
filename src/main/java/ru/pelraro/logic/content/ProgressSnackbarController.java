/*
 * The snackbar params last handed to the manager serve as the key for the next update, so repeated
 * progress reports swap one snackbar's text instead of stacking new ones. Only LOGOUT progress has
 * a message; stop can be called without start or twice, since both fields are null-checked and
 * cleared.
 */
package ru.pelraro.logic.content;

import android.content.Context;

import com.my.mail.R;

import ru.pelraro.logic.sendmessage.NotificationType;
import ru.pelraro.mailbox.cmd.ProgressObserver;
import ru.pelraro.snackbar.SnackbarManager;
import ru.pelraro.snackbar.SnackbarParams;
import ru.pelraro.utils.Locator;

/**
 * Shows the progress of background operations as one snackbar of a screen: each update replaces
 * the progress snackbar shown before. start registers the screen's observer with the app's
 * {@link ProgressObserverRegistry}; stop unregisters it and takes the progress snackbar away.
 */
public class ProgressSnackbarController {

    private final Context context;
    private final SnackbarManager snackbarManager;
    /**
     * Null while no progress snackbar is shown; set by updateProgress, cleared by stop.
     */
    private SnackbarParams shownProgress;
    /**
     * Held so stop unregisters the very instance start registered.
     */
    private ProgressObserver<OperationProgress> observer;

    public ProgressSnackbarController(Context context, SnackbarManager snackbarManager) {
        this.context = context;
        this.snackbarManager = snackbarManager;
    }

    public void start(ProgressObserver<OperationProgress> observer) {
        this.observer = observer;
        Locator.from(context).locate(ProgressObserverRegistry.class).register(observer);
    }

    public void stop() {
        if (observer != null) {
            Locator.from(context).locate(ProgressObserverRegistry.class).unregister(observer);
            observer = null;
        }
        if (shownProgress != null) {
            snackbarManager.dismissSnackbar(shownProgress);
            shownProgress = null;
        }
    }

    public void updateProgress(OperationProgress progress) {
        SnackbarParams params = new SnackbarParams().setMessage(describe(progress), SnackbarParams.TextAlignment.START);
        if (shownProgress != null) {
            snackbarManager.updateSnackbar(shownProgress, params);
        } else {
            snackbarManager.add(params);
        }
        // The new params become the key for the next update or for stop's dismissal.
        shownProgress = params;
    }

    private String describe(OperationProgress progress) {
        NotificationType type = progress.getType();
        switch (type) {
            case LOGOUT:
                return context.getString(R.string.ads_progress_logout, progress.getLogin());
            default:
                // Any other type throws here, before updateProgress touches the snackbar or
                // shownProgress.
                throw new IllegalArgumentException("No progress message for " + type);
        }
    }
}
