/*
 * Reuses WriteActivity's hosting and supplies only the fragment; the "account_login" extra stays
 * on the intent.
 */
package ru.pelraro.ui.fragments.settings;

import androidx.fragment.app.Fragment;

import ru.pelraro.ui.fragments.mailbox.DeleteAccountFragment;
import ru.pelraro.ui.writemail.WriteActivity;

/**
 * Deleting the mailbox "account_login": the write screen's host (its access handling) with
 * DeleteAccountFragment.
 */
public class DeleteAccountActivity extends WriteActivity {

    @Override
    protected Fragment createFragment() {
        return new DeleteAccountFragment();
    }
}
