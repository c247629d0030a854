/*
 * A FoldersListAdapter with no changes; folder filtering and display come entirely from the base
 * class.
 */
package ru.pelraro.ui.fragments.adapter.folders;

import android.content.Context;

import ru.pelraro.ui.fragments.adapter.folders.base.FoldersListAdapter;

/** The mail folders of an account, as a folder picker lists them. */
public class MailFoldersAdapter extends FoldersListAdapter {

    public MailFoldersAdapter(Context context, Params params) {
        super(context, params);
    }
}
