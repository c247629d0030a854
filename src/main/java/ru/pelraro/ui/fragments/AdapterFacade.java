/*
 * Gives the read screen's list the row factories of a folder list, built from the context alone.
 */
package ru.pelraro.ui.fragments;

import android.content.Context;

import ru.pelraro.ui.fragments.mailbox.AccessorFragment;
import ru.pelraro.ui.fragments.mailbox.MailListStateManager;

/**
 * The rows of the read screen's list of mails, whose part {@code headersLoader} loads them: they
 * look as a folder's rows. The screen pages through the mails instead of showing the rows, so
 * neither the loader nor the list's state {@code listState} changes them.
 */
public class AdapterFacade extends FolderViewTypeProvider {

    public AdapterFacade(Context context, AccessorFragment<?> headersLoader, MailListStateManager.State listState) {
        // The presenter and plate factories go in as null; FolderViewTypeProvider's constructor
        // reads none of its arguments.
        super(context, null, null);
    }
}
