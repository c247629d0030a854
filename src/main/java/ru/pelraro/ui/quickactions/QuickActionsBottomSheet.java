/*
 * Builds its check box list in code, one box per action kind in the enum's declaration order, each
 * checked when the saved choice contains it. Every toggle rereads the saved choice, edits it and
 * writes it back whole. The stored order is therefore the order in which actions were checked.
 */
package ru.pelraro.ui.quickactions;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.my.mail.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user choose the quick actions of the mail rows: one check box per action, in the
 * order the rows show them. Each change is saved at once to the preference QuickActionsHelper
 * reads, so the list shows the new actions. Opened from the mail list (not from the settings) it
 * has a button that closes it.
 */
public class QuickActionsBottomSheet extends Fragment {

    private static final String ARG_FROM_SETTINGS = "from_settings";

    public static QuickActionsBottomSheet newInstance(boolean fromSettings) {
        QuickActionsBottomSheet sheet = new QuickActionsBottomSheet();
        Bundle args = new Bundle();
        // Kept in the arguments so the flag survives the fragment's recreation.
        args.putBoolean(ARG_FROM_SETTINGS, fromSettings);
        sheet.setArguments(args);
        return sheet;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // A clickable root takes the touches, so they do not reach views under the sheet.
        root.setClickable(true);
        root.setBackgroundColor(0xFFFFFFFF);
        List<QuickActionsSettings.Type> chosen = new QuickActionsHelper(requireContext()).getSettings().getActions();
        for (QuickActionsSettings.Type type : QuickActionsSettings.Type.values()) {
            CheckBox box = new CheckBox(requireContext());
            box.setText(getTitle(type));
            // The box is checked before the listener is set, so setting the start state saves
            // nothing.
            box.setChecked(chosen.contains(type));
            box.setOnCheckedChangeListener((button, checked) -> onActionChecked(type, checked));
            root.addView(box);
        }
        // The close button pops the parent fragment manager's back stack.
        if (!requireArguments().getBoolean(ARG_FROM_SETTINGS)) {
            Button close = new Button(requireContext());
            close.setText(android.R.string.ok);
            close.setOnClickListener(v -> getParentFragmentManager().popBackStack());
            root.addView(close);
        }
        return root;
    }

    private void onActionChecked(QuickActionsSettings.Type type, boolean checked) {
        // Reread each time, so earlier toggles in this sheet are kept. Removing and then appending
        // moves a checked action to the end: READ,FLAG,REMOVE with ARCHIVE checked saves
        // READ,FLAG,REMOVE,ARCHIVE.
        List<QuickActionsSettings.Type> actions = new ArrayList<>(new QuickActionsHelper(requireContext()).getSettings().getActions());
        actions.remove(type);
        if (checked) {
            actions.add(type);
        }
        List<String> names = new ArrayList<>();
        for (QuickActionsSettings.Type action : actions) {
            names.add(action.name());
        }
        // Saved under the key QuickActionsHelper reads. Unchecking every box saves an empty
        // string, which reads back as no actions rather than the default.
        PreferenceManager.getDefaultSharedPreferences(requireContext()).edit()
                .putString(QuickActionsHelper.PREF_KEY, TextUtils.join(",", names))
                .apply();
    }

    private static int getTitle(QuickActionsSettings.Type type) {
        // REMOVE and any other kind share the remove title.
        switch (type) {
            case READ:
                return R.string.quick_action_mark_read;
            case FLAG:
                return R.string.quick_action_flag;
            case ARCHIVE:
                return R.string.quick_action_archive;
            case MOVE:
                return R.string.quick_action_move;
            case REMOVE:
            default:
                return R.string.quick_action_remove;
        }
    }
}
