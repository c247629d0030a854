/*
 * A reply screen built on BaseNewMailFragment. It addresses the loaded mail's sender and, for a
 * reply to all, adds the other recipients. It routes the base class's subject and body setters
 * through prepareSubject and prepareBody, so both arrive already prefixed and quoted.
 */
package ru.pelraro.ui.fragments.mailbox.newmail;

import android.text.TextUtils;

import com.my.mail.R;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.data.cmd.database.SelectMailContent;
import ru.pelraro.logic.share.NewMailParameters;
import ru.pelraro.utils.address.AddressEntry;
import ru.pelraro.utils.address.AddressParser;

/**
 * The answer to a mail (WriteActivity's action_reply): to its sender, with "reply_all" also to its
 * other recipients but the user; "Re:" before its subject and the mail quoted under its header.
 */
public class ReplyMailFragment extends BaseNewMailFragment {

    public static ReplyMailFragment newInstance(NewMailParameters parameters, WayToOpenNewEmail way) {
        ReplyMailFragment fragment = new ReplyMailFragment();
        fragment.setArguments(createArguments(parameters, way, SelectMailContent.ContentType.PLAIN));
        return fragment;
    }

    @Override
    protected boolean isSendEnabled() {
        // Sending waits until the answered mail has loaded, since the address and quote methods
        // read it.
        return mailMessage != null;
    }

    @Override
    protected String getToAddresses() {
        return mailMessage.getFromFull();
    }

    /** The mail's other recipients (To, then Cc) but the user, for a reply to all; else none. */
    @Override
    protected String getCcAddresses() {
        if (!getLifecycleActivity().getIntent().getBooleanExtra("reply_all", false)) {
            return "";
        }
        List<String> others = new ArrayList<>();
        // Only the bare address of each entry is kept and display names drop out; the user's own
        // login is skipped regardless of case, so a reply to all does not copy the user back in.
        for (AddressEntry entry : AddressParser.parse(mailMessage.getTo() + ", " + mailMessage.getCC())) {
            if (!TextUtils.isEmpty(entry.getEmail()) && !entry.getEmail().equalsIgnoreCase(getLogin())) {
                others.add(entry.getEmail());
            }
        }
        return TextUtils.join(", ", others);
    }

    @Override
    protected String prepareSubject(String text) {
        return getString(R.string.write_subject_reply, text == null ? "" : text);
    }

    @Override
    protected String prepareBody(String text) {
        // Two empty lines come first, leaving room above the header for the answer, followed by
        // the reply header and the quoted mail.
        return "\n\n" + getHeaderFactory().createHeader(getContext(), HeaderFormatter.EDIT_TEXT, new HeaderSource(mailMessage))
                + quote(text);
    }

    protected HeaderFactory getHeaderFactory() {
        return HeaderFactory.REPLY;
    }

    /** Each line of the answered text with "> " before it. */
    protected String quote(String text) {
        StringBuilder quoted = new StringBuilder();
        // The -1 limit keeps trailing empty lines: "a\nb\n" becomes "> a\n> b\n> \n", and a null
        // or empty text gives a single "> \n".
        for (String line : (text == null ? "" : text).split("\n", -1)) {
            quoted.append("> ").append(line).append('\n');
        }
        return quoted.toString();
    }

    @Override
    protected void setSubjectText(String s) {
        super.setSubjectText(prepareSubject(s));
    }

    @Override
    protected void setBodyText(String s) {
        super.setBodyText(prepareBody(s));
    }
}
