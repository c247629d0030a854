/*
 * The contract between the pager and its mail views. Views report a mail's state, its loaded
 * content, the mail count and the permissions they need. They ask the pager for its mode, the fast
 * reply controller, the header shown now and whether a given mail is the current one, and can ask
 * it to close the mail or hide the floating menu.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.view.View;

import java.util.List;

import ru.pelraro.logic.content.Permission;
import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyController;
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyMode;

/**
 * The screen that holds mail views, one of which is its current mail (the read screen's pager):
 * what the views tell it of their mails and what they ask of it.
 */
public interface MailViewContainer {

    void onMailStateChanged(String mailId);

    boolean isMailViewActive();

    void onMailContentLoaded(String mailId);

    void onMailsCountChanged(int mailsCount);

    boolean isThreadMode();

    void onPermissionsRequired(List<Permission> permissions);

    boolean isReadScreen();

    View getPagerView();

    FastReplyMode getFastReplyMode();

    FastReplyController getFastReplyController();

    HeaderInfo getDisplayedHeaderInfo();

    void closeMail();

    boolean isCurrentMail(String mailId);

    void hideFloatingMenu();
}
