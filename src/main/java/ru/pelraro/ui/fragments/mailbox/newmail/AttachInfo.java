/*
 * Builds one line per attachment of a mail from the options chosen on a builder, then joins the
 * lines into one text. Names, sizes or both can be included. The separator between lines is a
 * newline unless withSeparator replaces it.
 */
package ru.pelraro.ui.fragments.mailbox.newmail;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.data.entities.Attach;
import ru.pelraro.data.entities.MailMessageContent;

/** The summary of a mail's attachments that a forward quotes: their names and sizes. */
public class AttachInfo {

    private final String text;

    private AttachInfo(String text) {
        this.text = text;
    }

    /**
     * Gives a text that is empty, the same as a built summary of a mail without attachments.
     */
    public static AttachInfo empty(Context context) {
        return new AttachInfo("");
    }

    public static Builder builder(Context context, MailMessageContent content) {
        return new Builder(context, content);
    }

    /** The summary, empty when there is none. */
    public String getText() {
        return text;
    }

    public static class Builder {
        private final Context context;
        private final MailMessageContent content;
        private String separator = "\n";
        private boolean fileNames;
        private boolean fileSizes;

        private Builder(Context context, MailMessageContent content) {
            this.context = context;
            this.content = content;
        }

        public Builder withSeparator(String separator) {
            this.separator = separator;
            return this;
        }

        public Builder withFileNames() {
            fileNames = true;
            return this;
        }

        public Builder withFileSizes() {
            fileSizes = true;
            return this;
        }

        public AttachInfo build() {
            List<String> lines = new ArrayList<>();
            // Walks the content's attachments in order. With no attachments, the result is an
            // empty string.
            for (Attach attach : content.getAttachList()) {
                List<String> parts = new ArrayList<>();
                // Even with neither option set, each attachment still adds an empty line. Example:
                // 2 attachments joined with a newline give a text that is just one newline.
                if (fileNames) {
                    parts.add(attach.getName());
                }
                if (fileSizes) {
                    // The size is the platform's short readable form in parentheses.
                    parts.add("(" + Formatter.formatShortFileSize(context, attach.getSize()) + ")");
                }
                // The name and size are joined by one space, so with both options a line reads as
                // the name, a space, then the size in parentheses.
                lines.add(TextUtils.join(" ", parts));
            }
            return new AttachInfo(TextUtils.join(separator, lines));
        }
    }
}
