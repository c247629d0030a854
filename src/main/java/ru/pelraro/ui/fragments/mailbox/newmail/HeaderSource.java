/*
 * Reads the fields a quoted header needs from a MailMessageContent once, when it is built, and
 * hands them out unchanged; it keeps no link to the content afterwards.
 */
package ru.pelraro.ui.fragments.mailbox.newmail;

import ru.pelraro.data.entities.MailMessageContent;

/** The header fields of a mail that a reply or a forward quotes. */
public class HeaderSource {

    private final String from;
    private final String to;
    private final String cc;
    private final String subject;
    private final long date;

    public HeaderSource(MailMessageContent content) {
        from = content.getFromFull();
        to = content.getTo();
        cc = content.getCC();
        subject = content.getSubject();
        // A send date of 0 counts as absent, so the message's own time is used instead.
        date = content.getSendDate() != 0 ? content.getSendDate() : content.getMillis();
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getCc() {
        return cc;
    }

    public String getSubject() {
        return subject;
    }

    public long getDate() {
        return date;
    }
}
