/*
 * Shows a text-input dialog prefilled with a folder's current name and, on OK, hands a renamed
 * copy of that folder to the target fragment's access processor. newInstance packs the folder and
 * the other folders' names into the arguments. onOkInput checks the trimmed input against those
 * names with CreateFolderDialog.checkFolderName. The rename itself runs later, when a
 * RenameEvent's access step calls the data manager; nothing is sent unless the target fragment is
 * an AccessProcessorOwner.
 */
package ru.pelraro.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.my.mail.R;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.access.AccessProcessorOwner;
import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.ContentHolder;
import ru.pelraro.ui.dialogs.CreateFolderDialog;
import ru.pelraro.ui.dialogs.TextInputDialog;

/**
 * Asks a folder's new name (the old one typed in) and has the server rename it; a name that is
 * empty or that another folder has is refused.
 */
public class RenameFolderDialog extends TextInputDialog {

    public static RenameFolderDialog newInstance(MailBoxFolder folder, List<MailBoxFolder> existFolders) {
        RenameFolderDialog dialog = new RenameFolderDialog();
        Bundle args = createArgs(R.string.folder_rename, R.string.folder_name_hint);
        args.putSerializable("folder", folder);
        ArrayList<String> names = CreateFolderDialog.folderNames(existFolders);
        // The folder's own name is taken out so that it is not among the names the input is
        // checked against. remove drops only the first equal entry, so a second folder with the
        // same name still stays in the list.
        names.remove(folder.getName());
        args.putStringArrayList("exist_folder_names", names);
        dialog.setArguments(args);
        return dialog;
    }

    private MailBoxFolder getFolder() {
        return (MailBoxFolder) getArguments().getSerializable("folder");
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        View view = super.createContentView(inflater);
        // Prefills the field with the current name; onOkInput trims whatever the user leaves
        // there.
        getInputText().setText(getFolder().getName());
        return view;
    }

    @Override
    protected void onOkInput() {
        String name = getInputText().getText().toString().trim();
        Fragment target = getTargetFragment();
        // When the target is not an AccessProcessorOwner or the name fails the check, the method
        // just returns and nothing is sent.
        if (target instanceof AccessProcessorOwner
                && CreateFolderDialog.checkFolderName(requireContext(), name, getArguments().getStringArrayList("exist_folder_names"))) {
            // A new MailBoxFolder made from the argument folder carries the new name, so setName
            // leaves the object in the arguments with the old one.
            MailBoxFolder renamed = new MailBoxFolder(getFolder());
            renamed.setName(name);
            ((AccessProcessorOwner) target).getAccessProcessor()
                    .process(new RenameEvent(target, getTargetRequestCode(), renamed));
        }
    }

    /**
     * A serializable access event that performs the rename. Because the class is static, its
     * getFolder is the one inherited from FolderEditEvent, not the dialog's.
     */
    private static class RenameEvent extends FolderEditEvent {

        private static final long serialVersionUID = 6675309046113729840L;

        RenameEvent(Fragment target, int requestCode, MailBoxFolder folder) {
            super(target, requestCode, folder);
        }

        @Override
        public void access(ContentHolder contentHolder) throws AccessibilityException {
            // Passes this event along with the content holder and folder, so the data manager has
            // the event to report back through.
            getDataManagerOrThrow().renameFolder(contentHolder, getFolder(), this);
        }
    }
}
