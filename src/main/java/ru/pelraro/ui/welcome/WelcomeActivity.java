/*
 * Reuses the write screen's host and its access handling, but fills its container with
 * WelcomeFragment instead of a mail fragment, and names the account by asking CommonDataManager
 * for the active login.
 */
package ru.pelraro.ui.welcome;

import androidx.fragment.app.Fragment;

import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.ui.fragments.mailbox.WelcomeFragment;
import ru.pelraro.ui.writemail.WriteActivity;

/**
 * The welcome of a signed-in account: the write screen's host (its access handling) with
 * WelcomeFragment, which greets the active account.
 */
public class WelcomeActivity extends WriteActivity {

    /**
     * Replaces WriteActivity's choice, so the intent's action and extras are never read here.
     */
    @Override
    protected Fragment createFragment() {
        return new WelcomeFragment();
    }

    /** The login of the account that is welcomed: the active one. */
    public String getAccountName() {
        return CommonDataManager.getInstance(this).getActiveLogin();
    }
}
