/*
 * Turns header pieces into text for one of two targets. EDIT_TEXT passes addresses and subjects
 * through unchanged and breaks lines with "\n". HTML_VIEW escapes text, breaks lines with "<br/>"
 * and parses address strings into entries. Each entry becomes a mailto link, preceded by the
 * escaped display name when that name is present and differs from the email. Entries are joined
 * with ", ", and a string the parser cannot split into any entry is escaped whole instead.
 */
package ru.pelraro.ui.fragments.mailbox.newmail;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.utils.address.AddressEntry;
import ru.pelraro.utils.address.AddressParser;

public enum HeaderFormatter {
    /**
     * Plain-text target: values pass through untouched.
     */
    EDIT_TEXT {
        @Override
        public String newLineSequence() {
            return "\n";
        }

        @Override
        public String formatAddress(String address) {
            return address;
        }

        @Override
        public String formatSubject(String subject) {
            return subject;
        }
    },
    /**
     * HTML target: every piece of user text is escaped before it is placed in markup.
     */
    HTML_VIEW {
        @Override
        public String newLineSequence() {
            return "<br/>";
        }

        @Override
        public String formatAddress(String address) {
            // When the parser finds no entries, the raw string is escaped and shown as-is rather
            // than dropped.
            AddressEntry[] addresses = parseAddresses(address);
            if (addresses == null) {
                return encodeHtml(address);
            }
            return formatRecipients(addresses);
        }

        private String formatRecipients(AddressEntry[] addresses) {
            List<String> formattedRecipients = new ArrayList<>();
            for (AddressEntry entry : addresses) {
                formattedRecipients.add(formatRecipient(entry));
            }
            return TextUtils.join(", ", formattedRecipients);
        }

        private String formatRecipient(AddressEntry entry) {
            if (!TextUtils.isEmpty(entry.getName())
                    && !TextUtils.equals(entry.getName(), entry.getEmail())) {
                return encodeHtml(entry.getName())
                        + " "
                        + buildMailtoLink(entry);
            }
            return buildMailtoLink(entry);
        }

        // An empty result becomes null, which makes formatAddress fall back to escaping the raw
        // text.
        private AddressEntry[] parseAddresses(String address) {
            AddressEntry[] addresses = AddressParser.parse(address);
            return addresses.length > 0 ? addresses : null;
        }

        // An entry without an email produces no link at all, returning an empty string.
        private String buildMailtoLink(AddressEntry entry) {
            return !TextUtils.isEmpty(entry.getEmail())
                    ? "<a href=\"mailto:" + encodeHtml(entry.getEmail()) + "\">" + encodeHtml(entry.getEmail()) + "</a>"
                    : "";
        }

        @Override
        public String formatSubject(String subject) {
            return encodeHtml(subject);
        }
    };

    public abstract String formatAddress(String str);

    public abstract String formatSubject(String str);

    public abstract String newLineSequence();

    /**
     * Escapes <, >, &, quote and apostrophe characters, so names and subjects cannot inject markup
     * into the HTML view.
     */
    private static String encodeHtml(String text) {
        return TextUtils.htmlEncode(text);
    }
}
