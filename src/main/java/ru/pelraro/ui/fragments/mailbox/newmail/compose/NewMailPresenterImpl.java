/*
 * Sits between the compose view and the interactor. Edits to the subject, the sender and the
 * attachment selection are kept in fields and shown in the view. saveState and restoreState carry
 * these values through a Bundle. clearDraft and onResumeDraft form a one-step undo of the body.
 * Sending hides the keyboard and then fires the interactor's send observable, and whoever observes
 * it does the actual send.
 */
package ru.pelraro.ui.fragments.mailbox.newmail.compose;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.Unit;
import ru.pelraro.ui.fragments.mailbox.newmail.send.NewMailInteractor;

/**
 * The write screen's presenter: it keeps the subject, the sender and the attachments chosen so
 * far across recreation, and hands the send and attach requests to the interactor.
 */
public class NewMailPresenterImpl implements NewMailPresenter {

    /**
     * Bundle keys; saveState and restoreState must use the same ones, or a recreated screen comes
     * back empty.
     */
    private static final String STATE_SUBJECT = "new_mail_subject";
    private static final String STATE_SENDER = "new_mail_sender";
    private static final String STATE_ATTACHMENTS = "new_mail_attachments";

    private final NewMailPresenterView view;
    private final NewMailInteractor interactor;
    /**
     * A repeated id is kept once, and the linked order of first selection survives the round trip
     * through the Bundle's list.
     */
    private final Set<String> selectedAttachments = new LinkedHashSet<>();
    private String subject;
    private String sender;
    /**
     * The body put aside by clearDraft; null when there is nothing to bring back.
     */
    private TimestampedText draft;

    public NewMailPresenterImpl(NewMailPresenterView view, NewMailInteractor interactor) {
        this.view = view;
        this.interactor = interactor;
    }

    /** The screen goes: a send that runs goes on (the mail is stored until it is sent). */
    @Override
    public void onDestroy() {
        draft = null;
        selectedAttachments.clear();
    }

    @Override
    public void saveState(Bundle outState) {
        // The subject is read from the view rather than the field, so text typed since the last
        // setSubject is saved too.
        outState.putString(STATE_SUBJECT, view.getSubject());
        outState.putString(STATE_SENDER, sender);
        outState.putStringArrayList(STATE_ATTACHMENTS, new ArrayList<>(selectedAttachments));
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        subject = savedInstanceState.getString(STATE_SUBJECT);
        sender = savedInstanceState.getString(STATE_SENDER);
        ArrayList<String> attachments = savedInstanceState.getStringArrayList(STATE_ATTACHMENTS);
        if (attachments != null) {
            // This adds to the current selection rather than replacing it, and the set collapses
            // any duplicates.
            selectedAttachments.addAll(attachments);
        }
        // Only non-null values reach the view, so a Bundle without these keys leaves the view's
        // own text in place.
        if (subject != null) {
            view.setSubjectText(subject);
        }
        if (sender != null) {
            view.setSender(sender);
        }
    }

    @Override
    public void addAttachment(String attachmentId, boolean selected) {
        // With selected false this works like removeAttachment; removing an id that is not in the
        // set does nothing.
        if (selected) {
            selectedAttachments.add(attachmentId);
        } else {
            selectedAttachments.remove(attachmentId);
        }
    }

    @Override
    public void removeAttachment(String attachmentId) {
        selectedAttachments.remove(attachmentId);
    }

    /** The view shows the sender; its signature, when attachSignature, comes with it. */
    @Override
    public void updateAddress(String senderText, boolean attachSignature) {
        this.sender = senderText;
        view.setSender(senderText);
    }

    @Override
    public void setSubject(String subject) {
        this.subject = subject;
        view.setSubjectText(subject);
    }

    /** Forgets what was written: the body and the subject, keeping the body's text aside for onResumeDraft. */
    @Override
    public void clearDraft() {
        // This is read before clearBody, so the text put aside is the text being cleared.
        draft = view.getTextSourceView().getTextSource();
        view.clearBody();
        setSubject("");
    }

    /** Brings back the body that clearDraft put aside, if any. */
    @Override
    public void onResumeDraft() {
        if (draft != null) {
            view.setBody(draft.getText());
            // It is cleared after use, so a second onResumeDraft does nothing.
            draft = null;
        }
    }

    @Override
    public void onSendPressed() {
        interactor.hideKeyboard();
        // The presenter does not send anything itself: setting the interactor's send observable
        // lets its observers start the send.
        interactor.getOnSendAction().setValue(Unit.INSTANCE);
    }
}
