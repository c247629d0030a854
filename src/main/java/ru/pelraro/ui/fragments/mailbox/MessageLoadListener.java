/*
 * Four callbacks of a single message load: its start, its content with top and bottom banners, an
 * error that says whether a retry is possible, and denied folder access.
 */
package ru.pelraro.ui.fragments.mailbox;

import ru.pelraro.data.entities.BannersContent;
import ru.pelraro.data.entities.MailMessageContent;

/**
 * Receives the outcome of loading one message (MailViewFragment.GetMessageEvent).
 */
public interface MessageLoadListener {

    void onMessageLoaded(MailMessageContent mailMessageContent, BannersContent topBannersContent, BannersContent bottomBannersContent);

    void onFolderAccessDenied();

    void setLoadError(boolean isRetryPossible);

    void onLoadingStarted();
}
