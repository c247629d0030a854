/*
 * Two calls for showing something from a mail's web view: the message content together with a mail
 * content string, or a single attachment of a message. Both calls pass the same bottom inset.
 */
package ru.pelraro.ui.webview;

import ru.pelraro.data.entities.MailMessageContent;
import ru.pelraro.logic.content.AttachInformation;

/**
 * Shows what a mail's web view asks for: the mail's content and its attachments. The screen that
 * holds the web views implements it.
 *
 * {@code safeAreaBottom} is the height at the bottom of the screen that the shown content must
 * stay clear of.
 */
public interface WebViewListener {

    void showContent(MailMessageContent content, String mailContent, int safeAreaBottom);

    void showAttachment(MailMessageContent item, AttachInformation attachInformation, int safeAreaBottom);
}
