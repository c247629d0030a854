/*
 * Confirmation step. The host passes step and max_duration, and the counter runs for their
 * difference. The code field's watcher sends a ConfirmCodeEvent through the access processor once
 * six characters are typed, then clears the field. The event asks the data manager to confirm the
 * code for the login and phone and shows progress. Its listener hides progress, then either
 * reports success to the host or shows the error while the fragment is still added.
 */
package ru.pelraro.ui.fragments.settings;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.my.mail.R;

import ru.pelraro.analytics.MailAppDependencies;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.ContentHolder;
import ru.pelraro.logic.content.FragmentAccessEvent;
import ru.pelraro.logic.content.MailContentService;
import ru.pelraro.logic.content.RequestError;
import ru.pelraro.ui.fragments.view.CounterTextView;

/**
 * The confirmation step of the account's phone: the code that the server sent to the phone is
 * typed, and once it has its length the server checks it (confirmPhoneToken). A right code
 * confirms the phone and the phone's screen shows again; a wrong one shows its error and the field
 * takes a new code. The counter shows the wait until a new code may be asked for.
 */
public class AccountPhoneConfirmFragment extends AccountPhoneBaseFragment {

    /** The length of the server's confirmation codes. */
    private static final int CODE_LENGTH = 6;

    private EditText codeText;

    /**
     * Both values go into the arguments, which outlive fragment re-creation. The counter gets
     * max_duration minus step, so 60 and 15 give 45.
     */
    public static AccountPhoneConfirmFragment newInstance(int step, int maxDuration) {
        Bundle args = new Bundle();
        args.putInt("step", step);
        args.putInt("max_duration", maxDuration);
        AccountPhoneConfirmFragment fragment = new AccountPhoneConfirmFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The event keeps its owner fragment and the typed code. It is serializable, hence the
     * serialVersionUID.
     */
    private static class ConfirmCodeEvent extends FragmentAccessEvent<AccountPhoneConfirmFragment, MailContentService.PhoneConfirmListener> {

        private static final long serialVersionUID = 1L;

        private final String code;

        ConfirmCodeEvent(AccountPhoneConfirmFragment owner, String code) {
            super(owner);
            this.code = code;
        }

        @Override
        public void access(ContentHolder contentHolder) throws AccessibilityException {
            // An AccessibilityException from either lookup leaves the method before the request is
            // sent or progress is shown.
            AccountPhoneConfirmFragment fragment = getOwnerOrThrow();
            getDataManagerOrThrow().confirmPhoneToken(contentHolder, fragment.getLogin(), fragment.getPhone(), code, this);
            // Progress is shown only after the request has been handed to the data manager.
            fragment.showProgress();
        }

        @Override
        protected MailContentService.PhoneConfirmListener getCallHandler(final AccountPhoneConfirmFragment fragment) {
            return new MailContentService.PhoneConfirmListener() {
                @Override
                public void onSuccess(String token) {
                    // Progress is hidden even for a detached fragment, which hideProgress
                    // tolerates, but the host call and the error need an added fragment.
                    fragment.hideProgress();
                    if (fragment.isAdded()) {
                        fragment.getPhoneSettingsHost().onPhoneConfirmed();
                    }
                }

                @Override
                public void onRequestError(RequestError error) {
                    fragment.hideProgress();
                    if (fragment.isAdded()) {
                        fragment.showError(error);
                    }
                }
            };
        }
    }

    private final TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // Fires at six characters or more, e.g. on a longer pasted string. When offline the
            // message shows, the text stays and the next edit checks again.
            if (s.length() >= CODE_LENGTH && checkConnection(R.string.no_internet_request_code)) {
                getAccessProcessor().process(new ConfirmCodeEvent(AccountPhoneConfirmFragment.this, s.toString()));
                MailAppDependencies.analytics(getContext()).phoneNumberAction("ConfirmOld_CheckCode");
                // Clearing re-enters afterTextChanged with length 0, below CODE_LENGTH, so nothing
                // is sent twice and the field is ready for a new code.
                s.clear();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_phone_confirm, container, false);
        setupHeader(view);
        setupContent(view);
        ((TextView) view.findViewById(R.id.phone)).setText(getFormattedPhone());
        CounterTextView counter = view.findViewById(R.id.info_counter_label);
        counter.setCounterText(getString(R.string.code_wait));
        counter.startCounter(requireArguments().getInt("max_duration") - requireArguments().getInt("step"));
        codeText = view.findViewById(R.id.code_text);
        codeText.addTextChangedListener(codeWatcher);
        return view;
    }
}
