/*
 * Always builds the same controller: a fixed mail login layout, no setup, a new universal two-step
 * fragment on each call, and no reaction to login events.
 */
package ru.pelraro.ui.auth.universal.login;

import androidx.fragment.app.Fragment;

import com.my.mail.R;

import ru.pelraro.events.login.LoginEvent;
import ru.pelraro.ui.auth.universal.LeelooUniversalLoginFragment;

/**
 * Makes the login controller of a login activity: the service chooser with the login list below
 * it, and, where two-step sign-in is required, the universal login's two-step screen.
 */
public class UniversalLoginControllerFactory {

    /** The classic controller needs nothing of its host. */
    public UniversalLoginControllerFactory(UniversalLoginHost host) {
    }

    /**
     * Returns a new controller on each call; it holds no state, so any two instances behave the
     * same.
     */
    public UniversalLoginController create() {
        return new MailLoginController();
    }

    private static class MailLoginController implements UniversalLoginController {

        @Override
        public int getLayout() {
            // The activity reads this before its super.onCreate, so the value must not depend on
            // views.
            return R.layout.login_activity_mailru;
        }

        /** The screens are set up by the activity itself; there is nothing more here. */
        @Override
        public void initialize() {
        }

        @Override
        public Fragment createTwoStepFragment() {
            // Returns a new fragment on each call with no arguments set; the caller adds it.
            return new LeelooUniversalLoginFragment();
        }

        /** The login events change nothing here: the activity shows its screens itself. */
        @Override
        public void onLoginEvent(LoginEvent event) {
        }
    }
}
