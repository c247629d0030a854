/*
 * Declares the contract for a compose-screen presenter: lifecycle and state calls, attachment,
 * sender, subject and draft operations, and a nested view interface it drives.
 */
package ru.pelraro.ui.fragments.mailbox.newmail.compose;

import android.os.Bundle;

public interface NewMailPresenter {

    void onDestroy();

    void saveState(Bundle outState);

    void restoreState(Bundle savedInstanceState);

    void addAttachment(String attachmentId, boolean selected);

    void removeAttachment(String attachmentId);

    void updateAddress(String senderText, boolean attachSignature);

    void setSubject(String subject);

    void clearDraft();

    void onResumeDraft();

    void onSendPressed();

    /**
     * Callbacks the presenter uses to read from and update the compose screen; body text comes
     * through the TextSourceProvider returned by getTextSourceView.
     */
    interface NewMailPresenterView {
        TextSourceProvider getTextSourceView();

        void setBody(String body);

        void onAttachClick();

        void setSender(String sender);

        void setSubjectText(String subject);

        String getSubject();

        void clearBody();

        void showAddressError(String message);
    }
}
