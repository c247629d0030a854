/*
 * Lets the mail view ask its screen for the reply target, the reply menu height, the fast reply
 * mode and where the message is shown.
 */
package ru.pelraro.ui;

import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyMode;

/** The screen that shows a mail: which mail a reply goes to and how its reply menu shows. */
public interface MailViewHost {

    HeaderInfo getReplyHeaderInfo();

    int getReplyMenuHeight();

    FastReplyMode getFastReplyMode();

    boolean isFastReplyAvailable();

    boolean isMessageShownInPanel();
}
