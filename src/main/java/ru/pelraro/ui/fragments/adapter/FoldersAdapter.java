/*
 * Backs a ListView of folder settings rows with its own copy of the folder list. Each row is
 * filled again in getView, whether it was inflated or reused. Its rename and delete buttons carry
 * the folder as their tag, so the shared click listeners can tell which folder to act on.
 */
package ru.pelraro.ui.fragments.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.my.mail.R;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.data.entities.MailBoxFolder;

/**
 * The rows of the folder settings: each folder's name with its rename and delete buttons, whose
 * tag is the row's folder. A subfolder is indented by the indent level.
 */
public class FoldersAdapter extends BaseAdapter {

    private final Context context;
    private final View.OnClickListener renameListener;
    private final View.OnClickListener deleteListener;
    private List<MailBoxFolder> folders = new ArrayList<>();
    private int indentLevel;

    public FoldersAdapter(Context context, View.OnClickListener renameListener, View.OnClickListener deleteListener) {
        this.context = context;
        this.renameListener = renameListener;
        this.deleteListener = deleteListener;
    }

    public List<MailBoxFolder> getFolders() {
        return folders;
    }

    public void setFolders(List<MailBoxFolder> folders) {
        // Because this is a copy, later changes to the caller's list are not shown; unlike
        // setIndentLevel, this does not call notifyDataSetChanged.
        this.folders = new ArrayList<>(folders);
    }

    public void setIndentLevel(int indentLevel) {
        this.indentLevel = indentLevel;
        notifyDataSetChanged();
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
        // The folder's id serves as the row id.
        return folders.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.folders_settings_item, parent, false);
        MailBoxFolder folder = getItem(position);
        TextView name = view.findViewById(R.id.folder_name);
        name.setText(folder.getName(context));
        // Only subfolders are indented, by 24 dp per level: with indent level 2 and density 2.0,
        // round(48) gives 48 px, so the indent is 96 px.
        int indent = folder.hasParent() ? indentLevel * Math.round(24 * context.getResources().getDisplayMetrics().density) : 0;
        // The padding is set every time, so a reused row loses the indent it had for a subfolder.
        name.setPadding(indent, 0, 0, 0);
        View rename = view.findViewById(R.id.folder_rename);
        rename.setTag(folder);
        rename.setOnClickListener(renameListener);
        View delete = view.findViewById(R.id.folder_delete);
        delete.setTag(folder);
        delete.setOnClickListener(deleteListener);
        return view;
    }
}
