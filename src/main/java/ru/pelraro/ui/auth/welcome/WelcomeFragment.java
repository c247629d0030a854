/*
 * Only chooses the presenter; the welcome screen's behavior comes from its base fragment.
 */
package ru.pelraro.ui.auth.welcome;

/**
 * The mail app's welcome screen, shown over the login on a device without accounts: sign in or
 * create a mailbox. Its presenter picks the configured icon.
 */
public class WelcomeFragment extends WelcomeLoginFragment {

    @Override
    protected WelcomePresenter createPresenter() {
        // requireContext throws unless the fragment is attached.
        return new WelcomePresenterImpl(this, requireContext());
    }
}
