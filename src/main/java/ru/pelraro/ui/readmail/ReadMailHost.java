/*
 * Declares what a read screen gives the mails it hosts: a toolbar scroll helper with its state
 * listener, two ways to put up snackbars, and a callback for a folder login that was dropped. It
 * holds no state and asks for no order of calls.
 */
package ru.pelraro.ui.readmail;

import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.snackbar.SnackbarParams;
import ru.pelraro.toolbar.scroll.ToolbarScrollHelper;

/**
 * The read screen as the host of its mails: its toolbar that scrolls with them, its snackbars,
 * and the folder login that one of them may need.
 */
public interface ReadMailHost {

    ToolbarScrollHelper getScrollHelper();

    ToolbarScrollHelper.StateListener getScrollCallback();

    /** Shows the snackbar when the screen can; tells whether it did. */
    boolean tryShowSnackbar(SnackbarParams params);

    /** Shows the snackbars of what changed: the account's and the current mail's (either may be null). */
    void showSnackbarUpdates(SnackbarParams accountSnackbarParams, SnackbarParams curMailSnackbarParams);

    /** The user did not log in to the protected folder of the mail. */
    void onFolderLoginCancelled(MailBoxFolder folder);
}
