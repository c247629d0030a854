/*
 * Shows a list of email addresses taken from the fragment arguments under "emails", reusing the
 * Google account picker layout with a different logo. Tapping an address sends an AUTHENTICATE
 * message to the start handler. The message carries that address, the password from the arguments,
 * the SMS account type, the MYCOM service and the whole argument bundle as extras. A failed login
 * shows an invalid-code message and reports the error to analytics.
 */
package ru.pelraro.ui.auth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.my.mail.R;

import java.util.ArrayList;

import ru.pelraro.analytics.MailAppDependencies;
import ru.pelraro.auth.Authenticator;
import ru.pelraro.auth.BaseAccountPickerFragment;
import ru.pelraro.auth.EmailServiceResources;
import ru.pelraro.auth.Message;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.LogConfig;

@LogConfig(logLevel = Level.V, logTag = "MycomAccountPicker")
public class MycomAccountPickerFragment extends BaseAccountPickerFragment {

	/**
	 * The tapped item comes from the adapter built over the "emails" string list, so the cast to
	 * String matches its contents.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String email = (String) (parent.getItemAtPosition(position));
			Bundle messageParams = new Bundle();
			messageParams.putString("authAccount", email);
			messageParams.putString("password", getArguments().getString("BUNDLE_PARAM_PASSWORD"));
			messageParams.putString("mailru_accountType", Authenticator.Type.SMS.toString());
			messageParams.putString("EMAIL_SERVICE_TYPE", EmailServiceResources.MailServiceResources.MYCOM.getService());
			messageParams.putBundle("extra_bundle", getArguments());
			getMessageHandlerForStart().onMessageHandle(new Message(Message.Id.AUTHENTICATE, messageParams));
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reuses the Google picker layout and list ids; only the logo image is swapped.
		View view = inflater.inflate(R.layout.google_account_picker_activity, container, false);
		ImageView loginByGoogleView = view.findViewById(R.id.button_login_google);
		loginByGoogleView.setImageResource(R.drawable.logo_mycom);
		setupAccountList(view);
		return view;
	}

	private void setupAccountList(View view) {
		ArrayList<String> emails = getArguments().getStringArrayList("emails");
		// Each row is the google_accounts_list_item layout, with the address written into its
		// google_account_name text view.
		ArrayAdapter<String> adapter = new ArrayAdapter<>(getLifecycleActivity(),
				R.layout.google_accounts_list_item, R.id.google_account_name, emails);
		ListView listAccounts = view.findViewById(R.id.google_accounts_list);
		listAccounts.setAdapter(adapter);
		listAccounts.setOnItemClickListener(itemClickListener);
	}

	@Override
	public void onLoginFailed() {
		// The text refers to an invalid SMS code, in line with the SMS account type used when
		// authenticating.
		showErrorMessage(getString(R.string.sms_auth_invalid_code));
		MailAppDependencies.analytics(getContext()).loginMyComErrorInvalidCode();
	}
}
