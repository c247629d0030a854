/*
 * A reply screen variant for forwarding. Recipients are cleared, the subject is wrapped in the
 * forward string, and the quoted body is followed by a summary of the attachments. The mail is
 * loaded as plain text.
 */
package ru.pelraro.ui.fragments.mailbox.newmail;

import android.text.Html;
import android.text.TextUtils;

import com.my.mail.R;

import ru.pelraro.data.cmd.database.SelectMailContent;
import ru.pelraro.logic.share.NewMailParameters;

/**
 * The forward of a mail (WriteActivity's action_forward): no recipients, "Fwd:" before its subject,
 * the mail under the forward header with the names and sizes of its attachments.
 */
public class ForwardMailFragment extends ReplyMailFragment {

    public static ForwardMailFragment newInstance(NewMailParameters parameters, WayToOpenNewEmail way) {
        ForwardMailFragment fragment = new ForwardMailFragment();
        // Asks for the plain-text content, which quote then works with.
        fragment.setArguments(createArguments(parameters, way, SelectMailContent.ContentType.PLAIN));
        return fragment;
    }

    @Override
    protected String getToAddresses() {
        // Both To and Cc are empty, so the user chooses new recipients.
        return "";
    }

    @Override
    protected String getCcAddresses() {
        return "";
    }

    @Override
    protected String prepareSubject(String text) {
        // A null subject is passed as empty, so the formatted subject never contains "null".
        return getString(R.string.write_subject_forward, text == null ? "" : text);
    }

    @Override
    protected HeaderFactory getHeaderFactory() {
        return HeaderFactory.FORWARD;
    }

    @Override
    protected String quote(String text) {
        // The summary is built by the forward header factory and may contain HTML. It is turned
        // into plain text below.
        String attachments = getHeaderFactory().createAttachInfo(getContext(), mailMessage).getText();
        // The text always starts with a newline. The attachment summary follows after a blank
        // line, and only when it is not empty.
        return "\n" + (text == null ? "" : text)
                + (TextUtils.isEmpty(attachments) ? "" : "\n\n" + Html.fromHtml(attachments).toString());
    }
}
