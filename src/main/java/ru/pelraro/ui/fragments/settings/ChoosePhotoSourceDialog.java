/*
 * The dialog's arguments carry the title, the profile and the list of sources. getItems turns that
 * list into localized titles, and getResult maps a tapped position back to an entry of the same
 * list. Because both read the one serialized list, item i and result i always refer to the same
 * source.
 */
package ru.pelraro.ui.fragments.settings;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.ui.dialogs.ActionsDialog;

/**
 * Asks where the account's new avatar comes from; the result carries the chosen source
 * ("extra_item_click_action") and the account ("EXTRA_PROFILE", null when none was given).
 */
public class ChoosePhotoSourceDialog extends ActionsDialog {

    public static ChoosePhotoSourceDialog create(int titleResId, MailboxProfile profile, ArrayList<ChoosePhotoActions> actions) {
        Bundle args = createArgs(titleResId);
        args.putSerializable("profile", profile);
        // Stored with putSerializable, which is why create takes an ArrayList and not any List.
        args.putSerializable("actions", actions);
        ChoosePhotoSourceDialog dialog = new ChoosePhotoSourceDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @SuppressWarnings("unchecked")
    private List<ChoosePhotoActions> getActions() {
        // The cast is unchecked; this key only ever holds what create stored under it.
        return (List<ChoosePhotoActions>) requireArguments().getSerializable("actions");
    }

    @Override
    protected CharSequence[] getItems() {
        List<ChoosePhotoActions> actions = getActions();
        CharSequence[] items = new CharSequence[actions.size()];
        for (int i = 0; i < items.length; i++) {
            // Titles are looked up when the dialog is shown, so they follow the current locale.
            items[i] = actions.get(i).getTitle(requireContext());
        }
        return items;
    }

    @Override
    protected Intent getResult(int position) {
        // position indexes the list that getItems used, e.g. with [GALLERY, CAMERA] a tap on the
        // second item returns CAMERA.
        return new Intent().putExtra("extra_item_click_action", getActions().get(position))
                .putExtra("EXTRA_PROFILE", requireArguments().getSerializable("profile"));
    }
}
