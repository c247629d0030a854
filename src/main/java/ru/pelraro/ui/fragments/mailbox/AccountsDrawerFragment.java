package ru.pelraro.ui.fragments.mailbox;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.my.mail.R;

import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.ui.ActivityCallbacks;

/**
 * The accounts drawer of the mail screen: one row per signed-in account and an "add account" row.
 * A click, a long click and the add row are reported to the hosting activity (ActivityCallbacks).
 */
public class AccountsDrawerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_accounts_drawer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewGroup list = view.findViewById(R.id.accounts_list);
        LayoutInflater inflater = LayoutInflater.from(view.getContext());
        for (final MailboxProfile profile : CommonDataManager.getInstance(requireContext()).getProfiles()) {
            TextView row = (TextView) inflater.inflate(R.layout.drawer_list_item, list, false);
            row.setText(profile.getLogin());
            row.setOnClickListener(v -> getNavigationHost().onAccountClick(profile));
            row.setOnLongClickListener(v -> {
                getNavigationHost().onAccountLongClick(profile);
                return true;
            });
            list.addView(row);
        }
        view.findViewById(R.id.add_account).setOnClickListener(v -> getNavigationHost().onAddAccountClick());
    }

    private ActivityCallbacks getNavigationHost() {
        return (ActivityCallbacks) requireActivity();
    }

    /**
     * Closes the drawer: the fragment is removed from the manager that shows it. Does nothing when
     * it is no longer added.
     */
    public void dismissSheet() {
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
