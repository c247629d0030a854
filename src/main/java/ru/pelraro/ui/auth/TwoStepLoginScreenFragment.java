/*
 * Drives a two-step sign-in screen. A presenter, created in onCreate and also used as the
 * error-code handler, decides which step to show, and this fragment renders it. Steps live in an
 * EnumMap filled in the constructor; each is a TwoStepStepView that toggles the login layout,
 * password layout, SMS button, hint and error views. Lifecycle callbacks are forwarded to the
 * presenter: view creation, pause, resume, state saving and destruction. The host activity must
 * implement MyComInitiator or attach fails, and auth results arrive through TwoStepMessageHandler,
 * which opens an email login screen after success.
 */
package ru.pelraro.ui.auth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.request.RequestOptions;
import com.my.mail.R;

import java.util.EnumMap;

import ru.pelraro.analytics.MailAppDependencies;
import ru.pelraro.arbiter.ArbiterConfigurator;
import ru.pelraro.auth.AuthMessageHandler;
import ru.pelraro.auth.AuthNavigator;
import ru.pelraro.auth.Authenticator;
import ru.pelraro.auth.BaseLoginScreenFragment;
import ru.pelraro.auth.BaseToolbarActivity;
import ru.pelraro.auth.ErrorView;
import ru.pelraro.auth.LoginActivity;
import ru.pelraro.auth.LoginErrorView;
import ru.pelraro.auth.Message;
import ru.pelraro.config.ConfigLocator;
import ru.pelraro.config.Configuration;
import ru.pelraro.imageloader.AvatarImageTarget;
import ru.pelraro.imageloader.AvatarSize;
import ru.pelraro.imageloader.AvatarUrlBuilder;
import ru.pelraro.imageloader.ImageLoaderProvider;
import ru.pelraro.ui.VkAuthButtonView;
import ru.pelraro.ui.fragments.mailbox.MailboxFacade;
import ru.pelraro.uikit.view.FontButton;
import ru.pelraro.util.DeviceFeatures;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.utils.ConnectionChecker;
import ru.pelraro.utils.KeyboardDetector;
import ru.pelraro.utils.Locator;

@LogConfig(logLevel = Level.D, logTag = "MailTwoStepLoginScreenFragment")
public class TwoStepLoginScreenFragment extends BaseLoginScreenFragment implements
		TwoStepAuthPresenter.View, BaseToolbarActivity.BackPressedCallback,
		TwoStepAuthPresenter.PresenterCallbacks {

	private static final Log log5 = Log.getLog(TwoStepLoginScreenFragment.class);


	protected View signInSmsButton;

	/**
	 * Every show and hide method looks up its step here; a step without an entry would give null
	 * and fail on the call that follows.
	 */
	protected EnumMap<TwoStepAuthPresenter.View.Step, TwoStepStepView> stepViews = new EnumMap<>(TwoStepAuthPresenter.View.Step.class);

	private TextView userEmailView;

	private ImageView avatarView;

	/**
	 * Main-thread handler for delayed focus requests; its pending callbacks are cleared in
	 * onDetach.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	protected View addAccountContainer;

	private final View.OnClickListener onAccountClick = view -> this.presenter.onForgotPassword();

	protected final View.OnClickListener onAddAccountClick = view -> this.presenter.onResume();

	protected final View.OnClickListener onRecoverClick = v -> this.presenter.onPasswordEntered(getLastFailedLogin());

	private final View.OnClickListener onProceedClick = v -> onProceed();

	protected FontButton proceedButton;

	protected View loginLayout;

	private View passwordLayout;

	private ViewGroup loginButtonsContainer;

	/**
	 * Same object as presenter; both fields are assigned from one createPresenter call in
	 * onCreate.
	 */
	private ErrorCodeHandler errorHandler;

	protected TwoStepAuthPresenter presenter;

	protected ErrorView errorView2;

	protected VkAuthButtonView vkAuthButton;

	/**
	 * Set on the keyboard detector only by the login step; the password steps clear it.
	 */
	protected KeyboardDetector.KeyboardListener keyboardListener = new KeyboardListenerImpl();

	/**
	 * Tells the presenter that sign-in started, then submits the login through the base fragment.
	 */
	private final View.OnClickListener onSignInClick = v -> {
		presenter.onStart();
		submitLogin();
	};

	protected KeyboardDetector keyboardDetector;
	/**
	 * Set in onAttach from the context; showKeyboard uses it to start the MyCom flow.
	 */
	private MyComInitiator host;

	public TwoStepLoginScreenFragment() {
		// Steps are registered at construction, so they exist before onCreate builds the
		// presenter.
		initSteps();
	}

	private void onSmsClick(View view) {
		presenter.onSmsRequested();
	}

	/**
	 * Posts the focus and soft-keyboard request to the main looper; even a delay of 0 defers it
	 * until the current message finishes.
	 */
	private void focusWithKeyboard(final View view, int delayMillis) {
		handler.postDelayed(() -> {
			view.requestFocus();
			InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}, delayMillis);
	}

	/**
	 * Hides the keyboard and shows the invalid-token text on the given step; does nothing when the
	 * fragment has no activity.
	 */
	@Override
	public void showStep(Step step) {
		FragmentActivity activity = getLifecycleActivity();
		if (activity != null) {
			BaseToolbarActivity.hideKeyboard(activity);
			stepViews.get(step).showError(getResources().getString(R.string.error_token_invalid));
		}
	}

	@Override
	public void onAuthTypeChanged(Authenticator.Type type) {
		submitOAuthLogin(type);
		MailAppDependencies.analytics(getContext()).loginActionOAuthLogin(type.toString());
	}

	@Override
	public void showLoginError(String invalidLogin) {
		loginField.setText(invalidLogin);
	}

	@Override
	protected Message.MessageHandler getMessageHandler() {
		return new TwoStepMessageHandler();
	}

	@Override
	protected void proceedAfterHidingError() {
		MailboxFacade mailboxFacade = MailboxFacade.from(getContext());
		mailboxFacade.getLoader().start();
		super.proceedAfterHidingError();
	}

	@Override
	public void showStepWithMessage(String message, Step step) {
		currentLogin = message;
		stepViews.get(step).apply();
	}

	@Override
	public void showProgress() {
		showProgressDialog(null);
	}

	@Override
	protected void focusView(View view) {
		focusWithKeyboard(view, 0);
	}

	@Override
	public void onCredentialsSubmitted(String password, Authenticator.Type type) {
		submitWithToken(password, type);
	}

	@Override
	public void dismiss() {
		FragmentManager fm = getFragmentManager();
		if (fm != null) {
			BaseToolbarActivity.hideKeyboard(getLifecycleActivity());
			fm.popBackStack();
		}
	}

	@Override
	public void focusField(TwoStepAuthPresenter.FocusedField field) {
		switch (field) {
		case LOGIN:
			View mailLogin = rootView.findViewById(R.id.login);
			focusView(mailLogin);
			break;
		case PASSWORD:
			View mailPass = rootView.findViewById(R.id.password);
			focusView(mailPass);
			break;
		}
	}

	@Override
	public void hideProgress() {
		hideProgressDialog();
	}

	@Override
	public void clearFields() {
		if (!ConnectionChecker.isConnected(getLifecycleActivity().getApplicationContext())) {
			super.onErrorShown(getString(R.string.registration_unavailable),true);
		} else {
			if (DeviceFeatures.isMyComRegistrationEnabled(getContext())) {
				showKeyboard();
			} else {
				if (isBindMode()) {
					presenter.onBack();
				} else {
					Configuration config = ConfigLocator.from(getContext()).getConfiguration();

					if(config.isVkConnectRegistrationEnabled()) {
						// VK Connect registration opens fullscreen, and whether it can be skipped
						// comes from the configuration.
						startVkConnect(true, config.isVkConnectRegistrationSkippable());
					} else {
						getMessageHandlerForStart().onMessageHandle(new Message(Message.Id.ON_REGISTRATION_STARTED));
						AuthNavigator.startRegistration(getLifecycleActivity(), "LoginView");
					}
				}
			}
		}
	}

	@Override
	public void showKeyboard() {
		host.startMyComAuth();
	}

	@Override
	protected Authenticator.Type detectAuthType(String login, boolean isLogin) {
		return Authenticator.determineTypeByLogin(
				login,
				null,
				isLogin
						? ConfigLocator.from(getContext()).getConfiguration().getLoginAuthTypes()
						: ConfigLocator.from(getContext()).getConfiguration().getDefaultAuthTypes()
		);
	}

	@Override
	protected int getLayoutId() {
		return presenter.getCurrentStep().getLayoutId();
	}

	@Override
	public boolean onBackPressed() {
		presenter.reset();
		return true;
	}

	@Override
	protected void onStartAuthCheck() {
		// After the base check, configures the arbiter located through the application context.
		super.onStartAuthCheck();
		Locator.locate(getLifecycleActivity().getApplicationContext(), ArbiterConfigurator.class).configure();
	}

	@Override
	protected String getAccountType() {
		return "com.my.mail";
	}

	@Override
	protected String getExtraFrom() {
		return "second_step";
	}

	@Override
	protected boolean isOAuthType(Authenticator.Type type) {
		return false;
	}

	@Override
	protected String getExtraUrl() {
		return Locator.from(getContext()).locate(ConfigLocator.class).getConfiguration().getExtraUrlConfig().getUrl();
	}

	@Override
	public void setLogin(String login) {
		startCodeAuthorization(login);
	}

	/**
	 * Same flow as showStep, but the step shows the error_code_601 text.
	 */
	@Override
	public void showNextStep(Step step) {
		FragmentActivity activity = getLifecycleActivity();
		if (activity != null) {
			BaseToolbarActivity.hideKeyboard(activity);
			stepViews.get(step).showError(getResources().getString(R.string.error_code_601));
		}
	}

	@Override
	public boolean onToolbarBack() {
		presenter.onStop();
		return true;
	}

	/**
	 * Same flow as showStep, with the invalid SMS email text.
	 */
	@Override
	public void showPreviousStep(Step step) {
		FragmentActivity activity = getLifecycleActivity();
		if (activity != null) {
			BaseToolbarActivity.hideKeyboard(activity);
			stepViews.get(step).showError(getResources().getString(R.string.error_sms_email_invalid));
		}
	}

	/**
	 * Same flow as showStep, with the company network access text.
	 */
	@Override
	public void hideStep(Step step) {
		FragmentActivity activity = getLifecycleActivity();
		if (activity != null) {
			BaseToolbarActivity.hideKeyboard(activity);
			stepViews.get(step).showError(getResources().getString(R.string.error_access_to_company_network));
		}
	}

	/**
	 * Wraps the first-step error area that the login step reports to; protected, so subclasses can
	 * supply another view.
	 */
	protected ErrorView createErrorView2(View view) {
		return new LoginErrorView(view.findViewById(R.id.error_login_first_step));
	}


	@Override
	public void restoreViewState(Bundle savedInstanceState) {
		AuthNavigator.startRegistrationWithArgs(getLifecycleActivity(), "LoginView", savedInstanceState);
	}

	@Override
	protected void onErrorCode(String error, int errorCode) {
		super.onErrorCode(error, errorCode);
		errorHandler.handleErrorCode(errorCode);
	}


	/**
	 * Uses the application context and the default theme, and passes this fragment as the
	 * presenter's view.
	 */
	protected TwoStepAuthPresenter createPresenter() {
		return new TwoStepAuthPresenterImpl(getContext().getApplicationContext(), this, TwoStepAuthPresenter.View.Theme.DEFAULT);
	}

	@Override
	protected void onDestroyAuth() {
		super.onDestroyAuth();
		presenter.onDestroyAuth();
	}

	protected void initSteps() {
		// Five steps are registered: LOGIN and four password variants, each with its own view
		// object.
		stepViews.put(TwoStepAuthPresenter.View.Step.PASSWORD, new PasswordStep());
		stepViews.put(TwoStepAuthPresenter.View.Step.PASSWORD_WITHOUT_RESTORE, new PasswordWithoutRestoreStep());

		stepViews.put(TwoStepAuthPresenter.View.Step.PASSWORD_WITH_SMS, new SmsButtonStep());
		stepViews.put(TwoStepAuthPresenter.View.Step.PASSWORD_WITH_SMS_REVERSED, new SmsButtonOrderStep());

		stepViews.put(TwoStepAuthPresenter.View.Step.LOGIN, new LoginStep());
	}

	@Override
	protected void focusPasswordField() {
		presenter.onPhoneEntered(getLogin());
	}

	/**
	 * False when there are no arguments or the flag is missing.
	 */
	public boolean isBindMode() {
		if (getArguments() != null) {
			return getArguments().getBoolean("login_screen_for_bind", false);
		} else {
			return false;
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof MyComInitiator) {
			host = (MyComInitiator) context;
		} else {
			throw new IllegalStateException("Host must implements MyComInitiator interface");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The presenter doubles as the error-code handler.
		errorHandler = presenter = createPresenter();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The detector created here is released in onDestroyView.
		keyboardDetector = KeyboardDetector.create(getLifecycleActivity());
		presenter.onViewCreated(this);
		loginLayout = view.findViewById(R.id.two_step_login_layout);
		passwordLayout = view.findViewById(R.id.two_step_password_layout);
		// Removes any focus listener from the login field.
		loginField.setOnFocusChangeListener(null);
		avatarView = view.findViewById(R.id.user_avatar);
		addAccountContainer = view.findViewById(R.id.add_account_container);
		signInSmsButton = view.findViewById(R.id.sign_in_sms);
		vkAuthButton = view.findViewById(R.id.vkAuthButtonViewLogin);
		signInSmsButton.setOnClickListener(this::onSmsClick);
		loginButtonsContainer = view.findViewById(R.id.login_buttons_container);
		errorView2 = createErrorView2(view);
		userEmailView = view.findViewById(R.id.user_email);
		proceedButton = view.findViewById(R.id.proceed_to_pass);

		addAccountContainer.setOnClickListener(onAddAccountClick);
		mailruHintView.setOnClickListener(onRecoverClick);
		view.findViewById(R.id.user_container).setOnClickListener(onAccountClick);
		view.findViewById(R.id.login_title_image_layout).setOnClickListener(onAccountClick);
		view.findViewById(R.id.sign_in).setOnClickListener(onSignInClick);
		proceedButton.setOnClickListener(onProceedClick);
		// Restoring state and passing the initial login run last, after every view and listener
		// above is in place.
		presenter.restoreState(savedInstanceState);
		presenter.onLoginEntered(initialLogin, getArguments());
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the detector created in onCreateView and detaches the presenter from the view.
		keyboardDetector.release();
		presenter.onDetach();
	}

	@Override
	public void onDetach() {
		// Drops pending delayed focus callbacks so they do not run against a detached fragment.
		handler.removeCallbacksAndMessages(null);
		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();
		// While login is unfinished, the login text is handed to the presenter on each pause.
		if (!isLoginCompleted()) {
			presenter.onLoginChanged(getLogin());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The presenter reattaches the view on every resume.
		presenter.attachView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Presenter state goes into the bundle that onCreateView later passes to restoreState.
		presenter.onSaveState(outState);
	}

	protected void onProceed() {
		// Clears the first-step error before the presenter handles the entered login.
		errorView2.hideError();
		presenter.onPhoneEntered(getLogin());
	}

	@Override
	public void onCancelled() {
		submitLogin();
	}

	/**
	 * Sends START_VK_CONNECT_AUTH with the standard registration card turned off, then logs a VK
	 * Connect OAuth action.
	 */
	public void startVkConnect(boolean fullscreen, boolean skippable) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("extra_std_registration_card", false);
		bundle.putBoolean("extra_fullscreen_vkc_registration", fullscreen);
		bundle.putBoolean("extra_skippable_vkc_registration", skippable);
		getMessageHandlerForStart().onMessageHandle(new Message(Message.Id.START_VK_CONNECT_AUTH, bundle));
		MailAppDependencies.analytics(getContext()).loginActionOAuthLogin(Authenticator.Type.VK_CONNECT.toString());
	}

	/**
	 * The host activity must implement this; onAttach checks it.
	 */
	public interface MyComInitiator {
		void startMyComAuth();
	}

	/**
	 * Returned by getMessageHandler; each callback checks isAdded and the fragment manager, so
	 * results that arrive after detach are ignored.
	 */
	public class TwoStepMessageHandler extends AuthMessageHandler {

		@Override
		public void onAuthSuccess(Message message) {
			if (isAdded() && getFragmentManager() != null) {
				// Pops this screen before the email login screen is pushed.
				getFragmentManager().popBackStack();
				openNextStep(message);
			}
		}

		@Override
		public void onLoginNeeded(Message message) {
			if (isAdded() && getFragmentManager() != null) {
				// Switches to the plain password step for the account named in the message.
				showStepWithMessage(message.getBundle().getString("authAccount"), TwoStepAuthPresenter.View.Step.PASSWORD);
			}
		}

		protected void openNextStep(Message message) {
			LoginActivity loginActivity = (LoginActivity) getLifecycleActivity();
			EmailLoginScreenFragment loginScreenFragment = new EmailLoginScreenFragment();
			loginScreenFragment.setArguments(buildArguments(message));
			loginActivity.showFragmentWithBackStack(loginScreenFragment, false);
		}

		/**
		 * Carries the service type, account type, current login, password and the message's server
		 * params to the email login screen, and marks the login as not an existing account.
		 */
		protected Bundle buildArguments(Message message) {
			Bundle arguments = new Bundle();
			arguments.putString("EMAIL_SERVICE_TYPE",
					getServiceResources().toString());
			arguments.putString("mailru_accountType", getAccountType());
			arguments.putString("add_account_login", currentLogin);
			arguments.putString("BUNDLE_PARAM_PASSWORD", password);
			arguments.putBoolean("is_login_existing_account", false);
			arguments.putBundle("need_send_server_params", message.getBundle());

			return arguments;
		}
	}

	/**
	 * Detector callbacks toggle the visibility of the add-account block.
	 */
	public class KeyboardListenerImpl implements KeyboardDetector.KeyboardListener {
		@Override
		public void showAddAccount() {
			addAccountContainer.setVisibility(View.VISIBLE);
		}

		@Override
		public void hideAddAccount() {
			addAccountContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the login layout filled with currentLogin and puts the caret at its end. It also
	 * attaches the keyboard listener, so the add-account block follows the detector.
	 */
	public class LoginStep implements TwoStepStepView {

		protected void focusLoginField() {
			focusView(loginField);
		}

		@Override
		public void apply() {
			focusLoginField();
			loginField.setEnabled(true);
			loginField.setVisibility(View.VISIBLE);
			loginLayout.setVisibility(View.VISIBLE);
			passwordLayout.setVisibility(View.GONE);
			loginField.setText(currentLogin);
			// The caret goes after the last character; for example, "user@mail" has length 9, so
			// the selection is 9.
			loginField.setSelection(loginField.getText().length());
			addAccountContainer.setVisibility(View.VISIBLE);
			errorView2.hideError();
			mailruHintView.setVisibility(View.VISIBLE);

			keyboardDetector.setListener(keyboardListener);
		}

		@Override
		public void showError(String error) {
			errorView2.showError(error);
		}

	}

	/**
	 * Hides the login layout and shows the password layout with the login as the user email. It
	 * clears the password and hides the SMS and add-account views, then focuses the password after
	 * 300 ms and loads the avatar.
	 */
	public class PasswordStep implements TwoStepStepView {
		@Override
		public void apply() {
			// With the keyboard listener detached, the detector no longer toggles the add-account
			// block.
			keyboardDetector.setListener(null);
			loginField.setEnabled(false);
			loginField.setVisibility(View.GONE);
			errorView.hideError();
			loginLayout.setVisibility(View.GONE);
			passwordLayout.setVisibility(View.VISIBLE);
			signInSmsButton.setVisibility(View.GONE);
			passwordField.setText("");
			addAccountContainer.setVisibility(View.GONE);
			userEmailView.setText(currentLogin);
			mailruHintView.setVisibility(View.VISIBLE);
			focusPasswordDelayed();
			loadAvatar();
		}

		@Override
		public void showError(String error) {
			errorView.showError(error);
		}

		/**
		 * Builds a 180x180 avatar URL for currentLogin and loads it circle-cropped into
		 * avatarView, showing a placeholder until it arrives.
		 */
		private void loadAvatar() {
			RequestOptions requestOptionsBuilder = new RequestOptions()
					.placeholder(R.drawable.ic_avatar_placeholder)
					.circleCrop();

			String avatarUrl = Locator.from(getContext())
					.locate(AvatarUrlBuilder.class)
					.buildUrl(currentLogin, null, AvatarSize.IMAGE_SIZE_180x180.getSize());

			Locator.locate(getContext(), ImageLoaderProvider.class).getImageLoader()
					.loadImage(avatarUrl, new AvatarImageTarget(avatarView), requestOptionsBuilder, getContext(), null);
		}

		private void focusPasswordDelayed() {
			focusWithKeyboard(passwordField, 300);
		}
	}

	/**
	 * Same as the password step, but the SMS button shows only when DeviceFeatures enables SMS
	 * sign-in.
	 */
	public class SmsButtonStep extends PasswordStep {
		@Override
		public void apply() {
			super.apply();
			signInSmsButton.setVisibility(DeviceFeatures.isSmsSignInEnabled(getContext()) ? View.VISIBLE : View.GONE);
		}
	}

	// Places the SMS sign-in button above the regular sign-in button
	private class SmsButtonOrderStep extends SmsButtonStep {

		/**
		 * Reorders only while the container still holds sign-in first and SMS second, so applying
		 * the step again keeps the swapped order.
		 */
		@Override
		public void apply() {
			super.apply();
			View signInButton = loginButtonsContainer.getChildAt(0);
			View signInSmsLocalButton = loginButtonsContainer.getChildAt(1);
			if (signInButton.getId() == R.id.sign_in && signInSmsLocalButton.getId() == R.id.sign_in_sms) {
				reorderButtons(signInButton, signInSmsLocalButton);
			}
		}

		private void reorderButtons(View signInButton, View signInSmsButton) {
			// Both views are removed and re-added. The sign-in button, now second, gets the button
			// margin on top, and the SMS button, now first, gets none.
			loginButtonsContainer.removeAllViews();
			ViewGroup.MarginLayoutParams firstLayoutParams = (ViewGroup.MarginLayoutParams) signInButton.getLayoutParams();
			firstLayoutParams.topMargin = getResources()
					.getDimensionPixelSize(R.dimen.two_step_login_button_margin);
			ViewGroup.MarginLayoutParams secondLayoutParams = (ViewGroup.MarginLayoutParams) signInSmsButton.getLayoutParams();
			secondLayoutParams.topMargin = 0;

			loginButtonsContainer.addView(signInSmsButton);
			loginButtonsContainer.addView(signInButton);
		}
	}

	/**
	 * Same as the password step, but the recovery hint view is hidden.
	 */
	public class PasswordWithoutRestoreStep extends PasswordStep {
		@Override
		public void apply() {
			super.apply();
			mailruHintView.setVisibility(View.GONE);
		}
	}
}
