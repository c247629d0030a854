/*
 * Shows an undo snackbar for a command through the hosting activity and finishes the command when
 * the snackbar goes away. Tapping the action calls undo, and any dismissal calls flush through the
 * callback, so a command can receive undo followed by flush. handleUndoIntent reattaches a pending
 * executor that was kept in InstanceHolder under a numeric key carried by the intent.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.my.mail.R;

import ru.pelraro.logic.cmd.UndoCommand;
import ru.pelraro.logic.cmd.UndoHandler;
import ru.pelraro.logic.content.Detachable;
import ru.pelraro.snackbar.SnackbarCallback;
import ru.pelraro.snackbar.SnackbarHost;
import ru.pelraro.snackbar.SnackbarParams;
import ru.pelraro.ui.fragments.settings.BaseSettingsActivity;
import ru.pelraro.util.InstanceHolder;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.util.sound.Sound;
import ru.pelraro.util.sound.SoundService;

@LogConfig(logLevel = Level.D, logTag = "AbstractUndoHandlerFragment")
public class AbstractUndoHandlerFragment extends BaseMailboxFragment implements UndoHandler {

    private static final Log log = Log.getLog(AbstractUndoHandlerFragment.class);

    @Override
    public void showUndo(final UndoCommand undoCommand, String message, final Sound sound) {
        final View.OnClickListener undoClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                undoCommand.undo();
            }
        };

        // The snackbar stays up for the user's undo timeout setting, narrowed to int.
        SnackbarParams params = new SnackbarParams()
                .setDuration((int) BaseSettingsActivity.getUndoTimeout(getContext()))
                .setMessage(message)
                .setAction(getString(R.string.undo_button), undoClickListener)
                .setCallback(new UndoSnackbarCallback(undoCommand));

        // The snackbar goes to the activity rather than to this fragment, so the activity must
        // implement SnackbarHost or the cast throws.
        SnackbarHost host = (SnackbarHost) getLifecycleActivity();
        host.addSnackbar(params);

        if (sound != null) {
            SoundService.getInstance(getContext()).play(sound);
        }
    }

    @Override
    public void hideUndo() {

    }

    private static class UndoSnackbarCallback extends SnackbarCallback {
        private final UndoCommand undoCommand;

        private UndoSnackbarCallback(UndoCommand undoCommand) {
            this.undoCommand = undoCommand;
        }

        @Override
        public void onShown() {
            log.d("onShown()");
        }

        @Override
        public void onDismissed() {
            log.d("onDismissed()");
            // flush runs on every dismissal, including after the undo action has been tapped.
            undoCommand.flush();
        }
    }

    public void handleUndoIntent(Intent intent) {
        if (intent != null) {
            String detachableHashCode = intent.getStringExtra("extra_undo");
            if (!TextUtils.isEmpty(detachableHashCode)) {
                // The extra holds a hash code as a decimal string; a non-numeric value makes
                // parseInt throw NumberFormatException.
                int hashCode = Integer.parseInt(detachableHashCode);
                Detachable undoStandingExecutor = (Detachable) InstanceHolder.from(getContext()).get(hashCode);
                if (undoStandingExecutor != null) {
                    undoStandingExecutor.onAttach(this);
                }
            }
        }
    }
}
