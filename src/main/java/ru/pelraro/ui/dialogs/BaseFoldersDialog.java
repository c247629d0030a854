/*
 * Builds a folder list dialog around an adapter that the subclass creates, and routes access
 * events through an executor that holds them until that adapter exists. onCreateDialog makes the
 * adapter first and then flushes the waiting events, so events submitted earlier are processed in
 * submission order once the dialog is built. A tap hands the adapter's item at that position to
 * onFolderSelected. Subclasses report back through sendResult, which reaches the target fragment
 * only if one was set.
 */
package ru.pelraro.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import ru.pelraro.logic.content.AccessEvent;
import ru.pelraro.logic.content.MailFolder;
import ru.pelraro.ui.fragments.adapter.folders.base.FoldersListAdapter;

/**
 * Lists folders to pick one of them; the pick goes to the target fragment as an activity result.
 * Arguments: the mode, the title and the ids of folders left out.
 */
public abstract class BaseFoldersDialog extends AbstractAccessDialog {

    private FoldersListAdapter foldersAdapter;
    private final AccessEventExecutor accessEventExecutor = new AccessEventExecutor();

    /**
     * The varargs ids are stored as a long array, which getAdapterParams later hands to the
     * adapter; passing no ids stores an empty array.
     */
    public static Bundle createArguments(int mode, String title, long... excludedFoldersIds) {
        Bundle arguments = new Bundle();
        arguments.putInt("mode", mode);
        arguments.putString("title", title);
        arguments.putLongArray("excluded_folders", excludedFoldersIds);
        return arguments;
    }

    protected abstract FoldersListAdapter createAdapter(Context context);

    protected abstract void onFolderSelected(MailFolder folder);

    protected abstract void loadFolders();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        foldersAdapter = createAdapter(requireContext());
        accessEventExecutor.runWaiting();
        return new AlertDialog.Builder(requireContext())
                .setTitle(requireArguments().getString("title"))
                .setAdapter(foldersAdapter, (dialog, which) -> onFolderSelected(foldersAdapter.getItem(which)))
                .create();
    }

    protected FoldersListAdapter.Params getAdapterParams() {
        return new FoldersListAdapter.Params(requireArguments().getLongArray("excluded_folders"));
    }

    public FoldersListAdapter getFoldersAdapter() {
        return foldersAdapter;
    }

    protected void sendResult(int resultCode, Intent data) {
        Fragment target = getTargetFragment();
        if (target != null) {
            target.onActivityResult(getTargetRequestCode(), resultCode, data);
        }
    }

    protected AccessEventExecutor getAccessEventExecutor() {
        return accessEventExecutor;
    }

    /**
     * Runs the dialog's events through its access processor; those submitted while the adapter is
     * being made wait until it is there.
     */
    protected class AccessEventExecutor {
        /**
         * The LinkedHashSet keeps submission order and holds only one copy of an event submitted
         * twice before the flush.
         */
        private final Set<AccessEvent> waiting = new LinkedHashSet<>();

        public void submit(AccessEvent event) {
            if (foldersAdapter == null) {
                waiting.add(event);
            } else {
                getAccessProcessor().process(event);
            }
        }

        /**
         * Only withdraws an event that is still waiting; an event already processed is unaffected.
         */
        public void remove(AccessEvent event) {
            waiting.remove(event);
        }

        void runWaiting() {
            // Iterates over a copy, since the set is changed inside the loop.
            for (AccessEvent event : new ArrayList<>(waiting)) {
                waiting.remove(event);
                getAccessProcessor().process(event);
            }
        }
    }
}
