/*
 * Shows the account's phone and lets the user request a confirmation code before changing it. A
 * click on the change button runs requestConfirmationCode, which checks connectivity, disables the
 * button and hands a RequestCodeEvent to the access processor. That event asks the data manager
 * for a code and then shows progress. Either callback of the event's listener hides progress and,
 * while the fragment is still added, re-enables the button and then shows the error or moves the
 * host to the confirmation step. The phone text is refreshed on every resume.
 */
package ru.pelraro.ui.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.mail.R;

import ru.pelraro.analytics.MailAppDependencies;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.ContentHolder;
import ru.pelraro.logic.content.FragmentAccessEvent;
import ru.pelraro.logic.content.MailContentService;
import ru.pelraro.logic.content.RequestError;
import ru.pelraro.ui.BackgroundLoader;
import ru.pelraro.ui.settings.AccountPhoneSettingsActivity;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.LogConfig;

@LogConfig(logLevel = Level.D, logTag = "AccountPhoneFragment")
public class AccountPhoneFragment extends AccountPhoneBaseFragment {

    private View changePhoneButton;
    private View.OnClickListener changePhoneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            requestConfirmationCode();
        }
    };

    /**
     * Access event that holds the fragment as its owner. It passes itself as the callback to
     * requestPhoneCode, and getCallHandler builds the listener that reacts on behalf of a given
     * fragment.
     */
    private static class RequestCodeEvent extends FragmentAccessEvent<AccountPhoneFragment, MailContentService.RequestErrorListener> {

        private static final long serialVersionUID = 7265814342663981031L;

        protected RequestCodeEvent(AccountPhoneFragment owner) {
            super(owner);
        }

        @Override
        public void access(ContentHolder contentHolder) throws AccessibilityException {
            AccountPhoneBaseFragment fragment = getOwnerOrThrow();
            getDataManagerOrThrow().requestPhoneCode(contentHolder, fragment.getLogin(), this);
            fragment.showProgress();
        }

        @Override
        protected MailContentService.RequestErrorListener getCallHandler(final AccountPhoneFragment fragment) {
            return new MailContentService.RequestErrorListener() {
                @Override
                public void onRequestError(RequestError error) {
                    // Progress is hidden even when the fragment is detached. The view work below
                    // is guarded by isAdded because the fragment may have left its activity while
                    // the request was running.
                    fragment.hideProgress();
                    if (fragment.isAdded()) {
                        fragment.changePhoneButton.setEnabled(true);
                        fragment.showError(error);
                    }
                }

                @Override
                public void onCodeSent(String login, int step, int maxDuration) {
                    fragment.hideProgress();
                    if (fragment.isAdded()) {
                        fragment.changePhoneButton.setEnabled(true);
                        fragment.getPhoneSettingsHost().showConfirmationStep(login, step, maxDuration);
                    }
                }
            };
        }
    }

    private void requestConfirmationCode() {
        // When offline, the request stops here: the button stays enabled and no analytics event is
        // sent.
        if (!checkConnection(R.string.no_internet_request_code)) {
            return;
        }

        // The button stays disabled until one of the listener callbacks re-enables it, so a second
        // tap cannot start another request in the meantime.
        changePhoneButton.setEnabled(false);
        getAccessProcessor().process(new RequestCodeEvent(this));
        MailAppDependencies.analytics(getContext()).phoneNumberAction("ConfirmOld_RequestCode");
    }

    protected void updatePhoneText(View view) {
        ((TextView) view.findViewById(R.id.phone)).setText(getFormattedPhone());
    }

    @Override
    protected String getPhone() {
        return AccountPhoneSettingsActivity.getPhone(getLifecycleActivity(), getLogin());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_phone_settings, null);
        setupHeader(view);
        setupContent(view);

        changePhoneButton = view.findViewById(R.id.change_phone_button);
        changePhoneButton.setOnClickListener(changePhoneClickListener);

        ImageView pictureBackground = (ImageView) view.findViewById(R.id.picture_background);
        BackgroundLoader.with(getLifecycleActivity(), pictureBackground, R.color.bg_placeholder).load();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the phone on each resume so that a number changed elsewhere shows when the user
        // returns. getView is already set here because onCreateView runs before onResume.
        updatePhoneText(getView());
    }
}
