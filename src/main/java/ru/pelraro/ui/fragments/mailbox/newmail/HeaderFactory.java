/*
 * Picks, per compose mode, the header text placed before the original message and the attachment
 * summary that goes with it. DEFAULT yields an empty header and empty attachment info. FORWARD
 * builds a forward header and lists every attachment's name and size. REPLY builds a reply header
 * but no attachment info. The header's formatting comes from the HeaderFormatter passed in, so one
 * mode can produce text for an edit field or for an HTML view.
 */
package ru.pelraro.ui.fragments.mailbox.newmail;

import android.content.Context;

import ru.pelraro.data.entities.MailMessageContent;

public enum HeaderFactory {
    /**
     * Plain compose: no header and no attachment summary.
     */
    DEFAULT {
        @Override
        public AttachInfo createAttachInfo(Context context, MailMessageContent mailMessageContent) {
            return AttachInfo.empty(context);
        }

        @Override
        public String createHeader(Context context, HeaderFormatter formatter, HeaderSource source) {
            return "";
        }
    },
    /**
     * Forward: header from HeaderBuilder plus a full attachment listing.
     */
    FORWARD {
        @Override
        public AttachInfo createAttachInfo(Context context, MailMessageContent mailMessageContent) {
            return getFullAttachInfo(mailMessageContent, context);
        }

        @Override
        public String createHeader(Context context, HeaderFormatter formatter, HeaderSource source) {
            return new HeaderBuilder(context, formatter).buildForwardHeader(source);
        }

        // Entries are joined with "<br>", so the result is HTML, and each entry carries the file
        // name and size.
        public AttachInfo getFullAttachInfo(MailMessageContent dbMessage, Context context) {
            return AttachInfo.builder(context, dbMessage).withSeparator("<br>").withFileNames().withFileSizes().build();
        }
    },
    /**
     * Reply: header only; attachments from the original are not summarised.
     */
    REPLY {
        @Override
        public AttachInfo createAttachInfo(Context context, MailMessageContent mailMessageContent) {
            return AttachInfo.empty(context);
        }

        @Override
        public String createHeader(Context context, HeaderFormatter formatter, HeaderSource source) {
            return new HeaderBuilder(context, formatter).buildReplyHeader(source);
        }
    };

    public abstract AttachInfo createAttachInfo(Context context, MailMessageContent mailMessageContent);

    public abstract String createHeader(Context context, HeaderFormatter formatter, HeaderSource source);
}
