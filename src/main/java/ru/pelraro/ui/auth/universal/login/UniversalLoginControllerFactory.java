package ru.pelraro.ui.auth.universal.login;

import androidx.fragment.app.Fragment;

import com.my.mail.R;

import ru.pelraro.events.login.LoginEvent;
import ru.pelraro.ui.auth.TwoStepLoginScreenFragment;

/**
 * Makes the login controller of a login activity. The app has the classic login: the service
 * chooser with the login list below it, and the Mail.ru two-step screen.
 */
public class UniversalLoginControllerFactory {

    /** The classic controller needs nothing of its host. */
    public UniversalLoginControllerFactory(UniversalLoginHost host) {
    }

    public UniversalLoginController create() {
        return new ClassicLoginController();
    }

    private static class ClassicLoginController implements UniversalLoginController {

        @Override
        public int getLayout() {
            return R.layout.login_activity_mailru;
        }

        /** The classic screens are set up by the activity itself; there is nothing more here. */
        @Override
        public void initialize() {
        }

        @Override
        public Fragment createTwoStepFragment() {
            return new TwoStepLoginScreenFragment();
        }

        /** The classic screens take no part in the universal login's events. */
        @Override
        public void onLoginEvent(LoginEvent event) {
        }
    }
}
