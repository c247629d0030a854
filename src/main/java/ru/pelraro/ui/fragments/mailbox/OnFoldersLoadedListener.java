/*
 * One callback that receives the account's folders as a list once loading has finished.
 */
package ru.pelraro.ui.fragments.mailbox;

import java.util.List;

import ru.pelraro.data.entities.MailBoxFolder;

/** Takes the folders of an account once they are loaded. */
public interface OnFoldersLoadedListener {

    void onFoldersLoaded(List<MailBoxFolder> folders);
}
