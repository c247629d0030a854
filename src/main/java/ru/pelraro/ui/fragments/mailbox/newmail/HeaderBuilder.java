/*
 * Turns a HeaderSource into the text that sits above a quoted mail, using resource strings for the
 * wording and the given HeaderFormatter for addresses, subject and line breaks. A reply header is
 * a single line. A forward header lists the fields one per line, each ended by the formatter's
 * newline sequence. Both methods share formatDate and nonNull, so a missing sender, recipient or
 * subject prints as empty text instead of failing.
 */
package ru.pelraro.ui.fragments.mailbox.newmail;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.my.mail.R;

/** Writes the header that stands above the quoted mail in a reply or a forward. */
public class HeaderBuilder {

    private final Context context;
    private final HeaderFormatter formatter;

    public HeaderBuilder(Context context, HeaderFormatter formatter) {
        this.context = context;
        this.formatter = formatter;
    }

    /** "On <date>, <sender> wrote:" */
    public String buildReplyHeader(HeaderSource source) {
        return context.getString(R.string.write_reply_header, formatDate(source),
                formatter.formatAddress(nonNull(source.getFrom()))) + formatter.newLineSequence();
    }

    /** The forwarded mail's sender, date, recipients and subject, one a line. */
    public String buildForwardHeader(HeaderSource source) {
        String nl = formatter.newLineSequence();
        StringBuilder header = new StringBuilder(context.getString(R.string.write_forward_header)).append(nl)
                .append(context.getString(R.string.write_header_from, formatter.formatAddress(nonNull(source.getFrom())))).append(nl)
                .append(context.getString(R.string.write_header_date, formatDate(source))).append(nl)
                .append(context.getString(R.string.write_header_to, formatter.formatAddress(nonNull(source.getTo())))).append(nl);
        // Cc is the only optional line: a null or empty value drops it entirely, while an empty
        // From, To or Subject still gets its labelled line.
        if (!TextUtils.isEmpty(source.getCc())) {
            header.append(context.getString(R.string.write_header_cc, formatter.formatAddress(source.getCc()))).append(nl);
        }
        return header.append(context.getString(R.string.write_header_subject, formatter.formatSubject(nonNull(source.getSubject()))))
                .append(nl).toString();
    }

    private String formatDate(HeaderSource source) {
        // Date, then a space, then time, both following the device's locale and its 12 or 24 hour
        // setting.
        return DateFormat.getMediumDateFormat(context).format(source.getDate()) + " "
                + DateFormat.getTimeFormat(context).format(source.getDate());
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }
}
