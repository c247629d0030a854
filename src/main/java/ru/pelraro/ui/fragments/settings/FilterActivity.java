/*
 * Opens the new-filter form inside the write screen's host, passing on the account and any
 * prefilled senders from the intent.
 */
package ru.pelraro.ui.fragments.settings;

import androidx.fragment.app.Fragment;

import ru.pelraro.ui.fragments.mailbox.NewFilterFragment;
import ru.pelraro.ui.writemail.WriteActivity;

/**
 * The new filter screen (the action R.string.action_add_filter): the write screen's host with the
 * filter's fragment, for the account "account_name" and the senders "from_emails", if given.
 */
public class FilterActivity extends WriteActivity {

    @Override
    protected Fragment createFragment() {
        // Either extra may be missing, and the fragment then gets null for it.
        return NewFilterFragment.newInstance(getIntent().getStringExtra("account_name"),
                getIntent().getStringArrayExtra("from_emails"));
    }
}
