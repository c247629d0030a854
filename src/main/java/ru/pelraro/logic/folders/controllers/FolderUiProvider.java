/*
 * Declares what a folder type supplies to the mailbox screen, keyed by a Serializable ID type: the
 * adapter view-type provider built for a fragment, the source and list view, events tied to a
 * mails controller, binding of load parameters to a holder, and header info for a list item.
 */
package ru.pelraro.logic.folders.controllers;

import android.content.Context;

import java.io.Serializable;

import ru.pelraro.logic.content.ListItem;
import ru.pelraro.logic.folders.BaseMailsController;
import ru.pelraro.logic.event.MailEvent;
import ru.pelraro.logic.folders.items.LoadParams;
import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.ui.fragments.AdapterViewTypeProvider;
import ru.pelraro.ui.fragments.mailbox.MailboxFragment;
import ru.pelraro.ui.fragments.mailbox.MailboxHolder;
import ru.pelraro.ui.fragments.mailbox.MailboxSource;
import ru.pelraro.ui.fragments.mailbox.listview.MailboxListView;
import ru.pelraro.ui.fragments.mailbox.plates.PlateFactory;

public interface FolderUiProvider<ID extends Serializable> {
    AdapterViewTypeProvider createFragment(Context context, MailboxFragment<?> fragment, PlateFactory plateFactory);

    MailboxSource getMailboxSource();

    /**
     * The generic ID ties the controller to this provider's id type, unlike bindFolder, which
     * accepts a controller of any id type.
     */
    MailEvent createEventFor(BaseMailsController<ID> controller);

    void bindFolder(MailboxHolder holder, LoadParams<?> folderItem, BaseMailsController<?> requester);

    MailboxListView getMailboxView();

    String getFolderName();
    LoadParams<?> getFolderFor(ID id, boolean filterUnread);
    HeaderInfo buildHeaderInfo(ListItem<?> listItem);
}
