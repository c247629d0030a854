/*
 * Inflates its layout, then in onViewCreated reads the account's folders once, synchronously, and
 * adds their rows in the order they are returned. Each row's click looks up the activity at click
 * time. If the folders cannot be read, a warning is logged and no rows are added.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.my.mail.R;

import java.util.Collections;
import java.util.List;

import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.ContentHolder;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;

/**
 * The folders drawer of the mail screen: one row per folder of the current account. Picking a row
 * reports the folder id to the hosting FolderNavigationHost, which opens it and closes the drawer.
 */
@LogConfig(logLevel = Level.D, logTag = "FoldersDrawerFragment")
public class FoldersDrawerFragment extends Fragment {

    private static final Log LOG = Log.getLog(FoldersDrawerFragment.class);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_folders_drawer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewGroup list = view.findViewById(R.id.folders_list);
        LayoutInflater inflater = LayoutInflater.from(view.getContext());
        // A list of three folders gives three rows in that order; an empty list gives none.
        for (final MailBoxFolder folder : loadFolders()) {
            TextView row = (TextView) inflater.inflate(R.layout.drawer_list_item, list, false);
            row.setText(folder.getName());
            // The activity is cast when the row is clicked, so it must implement
            // FolderNavigationHost, or the click throws ClassCastException.
            row.setOnClickListener(v -> ((FolderNavigationHost) requireActivity()).onFolderChosen(folder.getId()));
            list.addView(row);
        }
    }

    private List<MailBoxFolder> loadFolders() {
        try {
            // Runs on the thread that calls onViewCreated, which is the main thread;
            // requireContext throws IllegalStateException if the fragment is not attached.
            return CommonDataManager.getInstance(requireContext()).getFolders(new ContentHolder(null, null));
        } catch (AccessibilityException e) {
            // The account's folders are not accessible (signed out, PIN): the drawer stays empty.
            LOG.w("folders not accessible", e);
            return Collections.emptyList();
        }
    }
}
