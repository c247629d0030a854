/*
 * Starts an avatar upload and relays it to the view. sendAvatar wraps the view in a
 * ProgressDetachable that forwards each progress step, and it keeps the Cancelable that the data
 * manager returns. On completion it detaches progress, closes the view's progress and maps the
 * command status to a ChangeAvatarResult.
 */
package ru.pelraro.ui.fragments.settings;

import ru.pelraro.logic.content.MailContentService;
import ru.pelraro.logic.content.ProgressDetachable;
import ru.pelraro.logic.content.impl.ProfileSession;
import ru.pelraro.logic.profile.ChangeAvatarResult;
import ru.pelraro.data.cmd.server.ChangeAvatarCommand;
import ru.pelraro.mailbox.cmd.Cancelable;
import ru.pelraro.network.NetworkCommand;
import ru.pelraro.network.NetworkCommandStatus;
import ru.pelraro.ui.fragments.InteractorAccessor;

/**
 * Uploads the avatar through the data manager (changeAvatar); the upload's progress goes to the
 * view on the main thread, and at its end the view's progress goes and it hears the result.
 */
public class AvatarPresenterImpl implements AvatarPresenter {

    private final AvatarView view;
    private final MailContentService dataManager;
    /**
     * Handle of the latest upload. Each sendAvatar replaces it, so cancelSending reaches only the
     * newest one.
     */
    private Cancelable sending;

    public AvatarPresenterImpl(AvatarView view, InteractorAccessor accessor) {
        this.view = view;
        this.dataManager = accessor.getDataManager();
    }

    @Override
    public void sendAvatar(String login, String path) {
        ProgressDetachable<AvatarView, ChangeAvatarCommand.Progress> progress = new ProgressDetachable<AvatarView, ChangeAvatarCommand.Progress>(view) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onProgressUpdate(ChangeAvatarCommand.Progress data) {
                getProgressTarget().onSendProgress(data.getProgress(), data.getTotal());
            }
        };
        // The login picks the mailbox profile the upload runs under.
        sending = dataManager.changeAvatar(new ProfileSession(dataManager.getMailboxProfile(login)), path, progress, command -> {
            // Detaching first takes the view out of the progress relay before the result is
            // delivered.
            progress.onDetach();
            view.dismissProgress();
            view.onChangeAvatarResult(toResult(command.getResult()));
        });
    }

    @Override
    public void cancelSending() {
        if (sending != null) {
            sending.cancel();
        }
        // The view's progress is closed even when nothing was sent.
        view.dismissProgress();
    }

    private static ChangeAvatarResult toResult(Object status) {
        if (NetworkCommand.statusOK(status)) {
            return ChangeAvatarResult.SUCCESS;
        }
        // A retry-limit failure maps to CONNECTION_ERROR, and every other non-OK status becomes
        // UNKNOWN_ERROR.
        return status instanceof NetworkCommandStatus.ERROR_RETRY_LIMIT_EXCEEDED
                ? ChangeAvatarResult.CONNECTION_ERROR : ChangeAvatarResult.UNKNOWN_ERROR;
    }
}
