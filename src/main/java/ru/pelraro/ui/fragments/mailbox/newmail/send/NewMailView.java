/*
 * Declares the compose screen view: picker and screen visibility events, cancel, the attach
 * dialog, keyboard hiding and attaching files under a request code. NewMailViewState is a separate
 * contract for validation results, aliases, errors, send date, attach source, sending progress and
 * outcome, draft saving, permissions and send readiness.
 */
package ru.pelraro.ui.fragments.mailbox.newmail.send;

import java.util.Date;
import java.util.List;

import ru.pelraro.data.entities.Alias;
import ru.pelraro.data.entities.SendMessagePersistParamsImpl;
import ru.pelraro.logic.content.AttachProvider;
import ru.pelraro.logic.content.MailAttacheEntry;
import ru.pelraro.logic.content.Permission;
import ru.pelraro.logic.content.SendLimitInfo;
import ru.pelraro.mailbox.cmd.CancellableCommand;
import ru.pelraro.registration.validator.UserDataValidator;
import ru.pelraro.ui.RequestCode;

public interface NewMailView {

    void onPickerClosed();

    void onScreenShown();

    void onScreenHidden();

    void onCancel();

    void showAttachDialog();

    void hideKeyboard();

    void attachFiles(List<? extends MailAttacheEntry> results, RequestCode requestCode);

    /**
     * Groups the screen state the interactor-side code reads and updates: validation of the
     * recipient emails and names, sender aliases, the send date, the attach provider and its
     * permissions, and the steps of sending from prepared params to a ready command to success or
     * a reached send limit.
     */
    interface NewMailViewState {

        UserDataValidator.Result getValidationResult();

        void showValidationResult(UserDataValidator.Result result);

        List<UserDataValidator.Result> getEmailValidationResults();

        List<UserDataValidator.Result> getNameValidationResults();

        void setAliases(List<Alias> aliases);

        void showError(int resId);

        Date getSendDate();

        void setAttachSource(AttachSource source);

        void setSending(boolean sending);

        void onDraftSaved(SendMessagePersistParamsImpl params);

        void onSaveCompleted();

        AttachProvider<?> getAttachProvider();

        void requestPermission(Permission permission);

        boolean hasPermission(Permission permission);

        void onPermissionGranted();

        void onSendParamsReady(SendMessagePersistParamsImpl params);

        void onSendCommandReady(CancellableCommand command);

        void onAttachmentsCleared();

        void showSendingProgress();

        void hideSendProgress();

        void onSendSuccess();

        void onSendLimitReached(SendLimitInfo info);

        boolean checkPermission(Permission permission);

        boolean isSendEnabled();
    }
}
