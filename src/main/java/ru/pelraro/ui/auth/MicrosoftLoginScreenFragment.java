/*
 * Adapts the email login screen for Microsoft-hosted mail. It swaps the hotmail, live and outlook
 * service resources for their direct variants and hides the helper view. On the next step it
 * routes by login: a login accepted by the Outlook domain matcher pops the back stack and opens a
 * generic email login screen for other domains, and any other login continues with the parent's
 * flow. Authentication is forwarded as an AUTHENTICATE message to the start handler, with the
 * account type set to Outlook OAuth.
 */
package ru.pelraro.ui.auth;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.my.mail.R;

import java.util.Arrays;
import java.util.List;

import ru.pelraro.auth.Authenticator;
import ru.pelraro.auth.EmailServiceResources;
import ru.pelraro.auth.LoginActivity;
import ru.pelraro.auth.Message;
import ru.pelraro.auth.util.DomainExtractor;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.LogConfig;

@LogConfig(logLevel = Level.D, logTag = "MicrosoftLoginScreenFragment")
public class MicrosoftLoginScreenFragment extends EmailLoginScreenFragment {

	private boolean isMicrosoftDomain(String login) {
		List<String> players = Arrays.asList(getResources().getStringArray(R.array.microsoft_domains));
		return players.contains("@" + DomainExtractor.getDomain(login));
	}

	private boolean isOutlookAccount(String login) {
		return Authenticator.OutlookDomainMatcher.matches(login);
	}

	@Override
	protected int getInvalidLoginText() {
		return getServiceResources().getInvalidLoginTextId();
	}

	@Override
	protected EmailServiceResources.MailServiceResources resolveServiceResources(String login) {
		EmailServiceResources.MailServiceResources tmpResources = super.resolveServiceResources(login);
		// Only the three Microsoft services are replaced by their direct variants; any other
		// resource from the parent passes through unchanged.
		switch (tmpResources) {
			case HOTMAIL:
				return EmailServiceResources.MailServiceResources.HOTMAIL_DIRECT;
			case LIVE:
				return EmailServiceResources.MailServiceResources.LIVE_DIRECT;
			case OUTLOOK:
				return EmailServiceResources.MailServiceResources.OUTLOOK_DIRECT;
			default:
				return tmpResources;
		}
	}

	@Override
	protected boolean isMicrosoftLogin() {
		String login = getLogin();
		// Both checks must pass: the Outlook matcher, and membership in the Microsoft domain list
		// from resources.
		return isOutlookAccount(login) && isMicrosoftDomain(login);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getHelperView().setVisibility(View.GONE);
	}

	@Override
	protected void onNextStep() {
		String login = getLogin();
		if (isOutlookAccount(login)) {
			openOtherDomainLogin();
		} else {
			super.onNextStep();
		}
	}

	@Override
	protected void authenticate(String login, String password, Authenticator.Type authType, Bundle params) {
		Bundle messageArguments = new Bundle();
		messageArguments.putString("authAccount", login);
		messageArguments.putString("password", password);
		// The account type is fixed to Outlook OAuth here; the authType argument does not reach
		// the message.
		messageArguments.putString("mailru_accountType", Authenticator.Type.OUTLOOK_OAUTH.toString());
		messageArguments.putBundle("extra_bundle", params);

		getMessageHandlerForStart().onMessageHandle(new Message(Message.Id.AUTHENTICATE, messageArguments));
	}

	private void openOtherDomainLogin() {
		FragmentManager fm = getFragmentManager();
		// Pops the current back-stack entry before the generic screen is pushed.
		fm.popBackStack();

		LoginActivity loginActivity = (LoginActivity) getLifecycleActivity();
		EmailLoginScreenFragment loginScreenFragment = new EmailLoginScreenFragment();

		Bundle arguments = new Bundle();
		// The new screen gets the other-domain service type, this screen's account type and the
		// current login.
		arguments.putString("EMAIL_SERVICE_TYPE", "LOGIN_TO_OTHER_DOMAIN");
		arguments.putString("mailru_accountType", getAccountType());
		arguments.putString("add_account_login", currentLogin);

		loginScreenFragment.setArguments(arguments);
		loginActivity.showFragmentWithBackStack(loginScreenFragment, false);
	}
}
