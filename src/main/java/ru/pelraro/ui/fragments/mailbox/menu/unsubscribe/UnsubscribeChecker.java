/*
 * Decides whether the unsubscribe option applies to an open mail, from its header info and its
 * loaded content.
 */
package ru.pelraro.ui.fragments.mailbox.menu.unsubscribe;

import android.content.Context;

import ru.pelraro.data.entities.MailMessageContent;
import ru.pelraro.logic.header.HeaderInfo;

/**
 * Whether an open mail offers to unsubscribe from its sender: its content has loaded and the
 * server marks the mail as a newsletter.
 */
public class UnsubscribeChecker {

    public UnsubscribeChecker(Context context) {
    }

    public boolean canUnsubscribe(HeaderInfo headerInfo, MailMessageContent content) {
        // The checks short-circuit, so isNewsletter is only called on non-null header info. Null
        // content gives false whatever the header says.
        return headerInfo != null && content != null && headerInfo.isNewsletter();
    }
}
