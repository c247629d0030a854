/*
 * Filters and shows folders for a list-style folder picker. setFolders rebuilds the shown list
 * from the given folders, skipping excluded ids and keeping the given order, then notifies
 * observers. Positions map to folders by that filtered order, and each row's id is the folder id.
 */
package ru.pelraro.ui.fragments.adapter.folders.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.data.entities.MailBoxFolder;

/** The folders a folder picker lists, by name, without the excluded ones. */
public abstract class FoldersListAdapter extends BaseAdapter {

    /** What the list leaves out. */
    public static class Params {
        private final long[] excludedFolderIds;

        public Params(long[] excludedFolderIds) {
            // A null array means nothing is excluded. An array that is given is kept as is, so
            // later changes to it affect the next setFolders call.
            this.excludedFolderIds = excludedFolderIds == null ? new long[0] : excludedFolderIds;
        }
    }

    private final Context context;
    private final Params params;
    private final List<MailBoxFolder> folders = new ArrayList<>();

    protected FoldersListAdapter(Context context, Params params) {
        this.context = context;
        this.params = params;
    }

    public void setFolders(List<MailBoxFolder> newFolders) {
        // The list is rebuilt from scratch, e.g. excluded {3} and folders with ids 1, 3, 5 show 1
        // and 5, and getItemId(1) returns 5. Duplicates in the input are kept.
        folders.clear();
        for (MailBoxFolder folder : newFolders) {
            if (!isExcluded(folder.getId())) {
                folders.add(folder);
            }
        }
        notifyDataSetChanged();
    }

    private boolean isExcluded(long id) {
        // Linear scan per folder, so cost grows with folders times excluded ids.
        for (long excluded : params.excludedFolderIds) {
            if (excluded == id) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public MailBoxFolder getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return folders.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused. The cast holds because simple_list_item_1 has a TextView as
        // its root.
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(getItem(position).getName(context));
        return view;
    }
}
