/*
 * Mirrors attachment download progress into the loading dialog registered under the tag
 * save_all_attaches_dialog in the target fragment's fragment manager. Each update rewrites the
 * dialog message as a fixed downloading label, then a line break, then the current file name, and
 * sets the dialog progress to the progress value. Updates are dropped while the dialog is missing
 * or not shown. The target fragment comes from ProgressDetachable, which lets it be detached from
 * pending downloads.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.text.TextUtils;
import android.widget.TextView;

import com.my.mail.R;

import ru.pelraro.data.cmd.server.DownloadAttachesCommand;
import ru.pelraro.logic.content.ProgressDetachable;
import ru.pelraro.ui.dialogs.LoadingProgressDialog;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;

@LogConfig(logTag = "SaveAttachesProgressHandler", logLevel = Level.D)
public class SaveAttachesProgressHandler<T extends AttachesFragment> extends ProgressDetachable<T, DownloadAttachesCommand.Progress> {

    private static final long serialVersionUID = 7932657260586580446L;

    private static final transient Log LOG = Log.getLog(SaveAttachesProgressHandler.class);

    public SaveAttachesProgressHandler(T progressTarget) {
        super(progressTarget);
    }

    /**
     * Returns null when no fragment carries the tag; the cast assumes any fragment found is a
     * LoadingProgressDialog.
     */
    private LoadingProgressDialog findProgressDialog(T fragment, String tag) {
        return (LoadingProgressDialog) fragment.getFragmentManager().findFragmentByTag(tag);
    }

    private void updateProgressMessage(String name, long progress, long max) {
        LoadingProgressDialog dialog = findProgressDialog(getProgressTarget(), "save_all_attaches_dialog");
        if (dialog != null && dialog.isDialogShown()) {
            TextView tv = dialog.getMessageView();
            // Shortens the name at the end using the message view's paint and its current laid-out
            // width. For example, a file name wider than the view ends with an ellipsis.
            CharSequence ellipsizedName = TextUtils.ellipsize(name,
                    tv.getPaint(), tv.getWidth(), TextUtils.TruncateAt.END);

            dialog.setMessage(String.format("%s%n%s",
                    getProgressTarget().getResources().getString(R.string.downloading_attachment),
                    ellipsizedName));

            // Narrowed to int for the dialog.
            dialog.setProgress((int) progress);
        }
    }

    @Override
    protected void onProgressUpdate(DownloadAttachesCommand.Progress data) {
        String name = data.getName();
        long progress = data.getProgress();
        long max = data.getMax();
        updateProgressMessage(name, progress, max);
    }
}
