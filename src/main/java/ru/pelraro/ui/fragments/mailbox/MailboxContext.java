/*
 * Each factory method takes the mail id. Delete and flag also take the mail's folder id, and the
 * two mark listeners take a MarkOperation. So a listener carries everything it needs when it is
 * tapped, and nothing has to be looked up at that moment.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.view.View;

import ru.pelraro.logic.cmd.MarkOperation;

/**
 * Makes the click listeners of a mail row's quick actions: each listener is bound to one mail id
 * and runs the action on that mail when its button is tapped. The mail list screen implements it
 * and the list adapter hands it to the quick actions it builds.
 */
public interface MailboxContext {

    View.OnClickListener createArchiveListener(String id);

    View.OnClickListener createToggleMarkListener(MarkOperation operation, String id);

    View.OnClickListener createDeleteListener(String id, long folderId);

    View.OnClickListener createFlagListener(String id, long folderId);

    View.OnClickListener createMarkListener(MarkOperation operation, String id);

    View.OnClickListener createBottomSheetListener(String id);

    View.OnClickListener createMoveListener(String id);

    View.OnClickListener createDisableNotificationListener(String id);

    View.OnClickListener createActionListener(String id);
}
