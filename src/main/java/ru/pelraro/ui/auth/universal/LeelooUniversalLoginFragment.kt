/*
 * A login screen built on UniversalLoginScreenFragment. It adds a horizontal logo list that fills
 * in the email domain and switches theme, an optional one-tap sign-in button, and a forced sign-in
 * button that replaces the default buttons. onCreate builds forceVkidViewModel, and
 * forceRegPresenter when forced registration is available, from an AuthFeatureFactory.
 * onCreateView then binds views and sets up both buttons, and the text watcher and click handlers
 * depend on onCreate having run first. Typed email goes from EmailTextWatcher to
 * forceVkidViewModel.onEmailChanged, and the callback overrides below swap between the forced
 * button and the default buttons. Step screens registered in initSteps show or hide the shared
 * vkAuthButton and hint view for each step.
 */
package ru.pelraro.ui.auth.universal

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.my.mail.R
import com.vk.auth.ui.consent.VkConsentScreenBottomSheetFragment
import com.vk.auth.ui.fastloginbutton.VkFastLoginButton
import com.vk.superapp.SuperappKit
import kotlin.properties.Delegates
import ru.pelraro.analytics.MailAppDependencies
import ru.pelraro.auth.BaseToolbarActivity
import ru.pelraro.auth.EmailServiceResources.MailServiceResources
import ru.pelraro.auth.LoginActivity
import ru.pelraro.auth.MessageReceiver
import ru.pelraro.auth.VkClientIdProvider
import ru.pelraro.config.ConfigLocator
import ru.pelraro.design.theme.AuthTheme
import ru.pelraro.ui.VkAuthAgreementsView
import ru.pelraro.ui.VkAuthButtonView
import ru.pelraro.ui.auth.TwoStepAuthPresenter
import ru.pelraro.ui.auth.TwoStepStepView
import ru.pelraro.ui.auth.TwoStepLoginScreenFragment.PasswordStep
import ru.pelraro.ui.auth.TwoStepLoginScreenFragment.PasswordWithoutRestoreStep
import ru.pelraro.ui.auth.TwoStepLoginScreenFragment.SmsButtonStep
import ru.pelraro.ui.auth.universal.flow.ForceVkidAuthContract
import ru.pelraro.ui.auth.universal.flow.ForceVkidAuthDelegate
import ru.pelraro.ui.auth.universal.flow.ForceVkidAuthViewModel
import ru.pelraro.ui.auth.universal.flow.ForceVkidFailFragment
import ru.pelraro.ui.auth.universal.flow.UniversalAuthNavigator
import ru.pelraro.ui.auth.universal.flow.UniversalAuthRouter
import ru.pelraro.ui.auth.universal.view.UniversalAuthStateListener
import ru.pelraro.ui.auth.vk.AuthFeatureFactory
import ru.pelraro.ui.auth.vk.VkAuthInteractorFactory
import ru.pelraro.util.DeviceFeatures
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.LogConfig
import ru.pelraro.utils.KeyboardDetector
import ru.pelraro.utils.TypeCasts
import ru.pelraro.vkauth.VkAuth

@LogConfig(logTag = "LeelooUniversalLoginScreenFragment", logLevel = Level.D)
class LeelooUniversalLoginFragment : UniversalLoginScreenFragment(), UniversalAuthCallback,
    OneTapRegViewModel.ViewState, ForceVkidAuthViewModel.ViewCallback {
    /**
     * Delegates.notNull throws IllegalStateException if read before setLogoOffset assigns it in
     * onCreateView.
     */
    private var offset: Int by Delegates.notNull()
    /**
     * Built on first access after each onCreateView, from whatever backButton and iconView hold at
     * that moment. Later calls to getKeyboardListener for the same view return this same listener.
     */
    private var lazyHolder = lazy { ScreenState(backButton, iconView) }
    /**
     * These views are looked up again in each onCreateView, and the uses here go through safe
     * calls, so a layout without an id skips that setup.
     */
    private var backButton: ImageView? = null
    private var iconView: ImageView? = null
    private var logoRecyclerView: RecyclerView? = null
    private var container: FrameLayout? = null
    /**
     * Null when the activity is not a UniversalAuthNavigator, and then openVkidFailScreen does
     * nothing.
     */
    private var navigator: UniversalAuthNavigator? = null
    /**
     * Assigned in bindViews, so setupForceVkidButton and the show methods must run after it.
     */
    private lateinit var fullAgreementsView: VkAuthAgreementsView
    private lateinit var defaultAuthButtons: LinearLayout
    private lateinit var defaultAuthButtonsContainer: LinearLayout
    /**
     * Stays null unless setupForceVkidButton inflated the stub, so the show and hide calls skip it
     * when the forced button is off.
     */
    private var forceVkidContainer: VkFastLoginButton? = null
    private lateinit var forceVkidButtonStub: ViewStub
    /**
     * Initialized only when setupLogoRecycler runs (not a single-service build), which is why
     * EmailTextWatcher checks isInitialized.
     */
    private lateinit var dataProvider: LogoDataProvider
    private lateinit var changeThemeResolver: UniversalAuthStateListener
    private lateinit var forceVkidViewModel: ForceVkidAuthViewModel
    private lateinit var authDelegate: ForceVkidAuthDelegate
    /**
     * Created in onCreate only if isVkIdAuthAvailable was true at that moment, otherwise the
     * forced-registration click does nothing.
     */
    private var forceRegPresenter: OneTapRegViewModel? = null
    /**
     * Argument keys for the bundle handed to ForceVkidFailFragment.
     */
    private val blockedEmailKey = "BLOCKED_EMAIL_KEY"
    private val failUrlKey = "FAIL_URL_KEY"

    private fun createPasswordStepScreen(): TwoStepStepView = PasswordStepScreen()

    private fun createLoginStepScreen(): TwoStepStepView = LoginStepScreen()

    /**
     * Inflates the forced sign-in button only when the force flag, the VK ID config and
     * SuperappKit initialization all hold. A ViewStub can be inflated only once, so this relies on
     * each onCreateView giving a fresh stub.
     */
    private fun setupForceVkidButton() {
        val config = ConfigLocator.from(context).configuration
        val fastLoginAvailable = config.isForceVkIdAuthEnabled()
        val isFastLoginEnable = config.vkIdConfig.isEnabled()
        if (fastLoginAvailable &&
            isFastLoginEnable &&
            SuperappKit.isInitialized()
        ) {
            val button = forceVkidButtonStub.inflate() as VkFastLoginButton
            forceVkidContainer = button
            // Each time the button builds its action text, the same string is pushed into the
            // agreements view so the consent wording matches the button label.
            button.setTextGetter(object : VkFastLoginButton.TextGetter() {
                override fun getActionText(context: Context, firstName: String, lastName: String): String {
                    return super.getActionText(context, firstName, lastName).also { text ->
                        fullAgreementsView.setAgreementText(text)
                        fullAgreementsView.refresh()
                    }
                }
            })
            // The consent sheet shows the avatar the fast-login button currently holds, and the
            // keyboard is hidden first so it does not cover the sheet.
            fullAgreementsView.setConsentListener(object : VkAuthAgreementsView.ConsentListener {
                override fun onConsentRequested() {
                    val avatarUrl = button.avatarUrl
                    val sheet = VkConsentScreenBottomSheetFragment.newInstance(avatarUrl)
                    BaseToolbarActivity.hideKeyboard(requireActivity())
                    sheet.show(
                        requireActivity().supportFragmentManager,
                        "VkConsentScreenBottomSheetFragment"
                    )
                }
            })
        }
    }

    /**
     * The adapter gets this fragment as its callback, so logo clicks come back through
     * onAuthResult. dataProvider must be set before scrollLogoToCenter, which divides by its logo
     * count.
     */
    private fun setupLogoRecycler(view: View) {
        logoRecyclerView = view.findViewById(R.id.logo_recycleview)
        logoRecyclerView?.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        dataProvider = LogoDataProvider(requireContext())
        logoRecyclerView?.adapter = LogoAdapter(dataProvider, this, requireContext())
        val cenLayoutManager = CenterLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        logoRecyclerView?.layoutManager = cenLayoutManager
        scrollLogoToCenter()
    }

    /**
     * The client id is set on VkAuth before the activity's connect delegate is created and the
     * button is set up. Nothing here happens unless VK ID is enabled and SuperappKit is
     * initialized.
     */
    private fun setupVkOneTap() {
        val vkIdConfig = ConfigLocator.from(context).configuration.vkIdConfig
        if (vkIdConfig.isEnabled() && SuperappKit.isInitialized()) {
            val vkAuthSDK = VkClientIdProvider.getClientId(requireContext())
            VkAuth.setClientId(vkAuthSDK)

            if (lifecycleActivity is LoginActivity) {
                (lifecycleActivity as LoginActivity).createVKConnectDelegate()
            }

            vkAuthButton.setup(
                vkIdConfig.isOneTapEnabled(),
                isVkIdAuthAvailable,
                VkAuthButtonView.VAuthButtonState.SignIn
            )
            vkAuthButton.setListener(object : VkAuthButtonView.Listener {
                override fun onButtonShown() {
                    if (vkIdConfig.isOneTapEnabled()) {
                        MailAppDependencies.analytics(context).onShowOneTapSignin()
                    }
                    if (isVkIdAuthAvailable) {
                        forcedRegButton?.setOnClickListener {
                            MailAppDependencies.analytics(context).onForcedRegVkClick()
                            forceRegPresenter?.startRegWithVkId()
                        }
                    }
                }

                // Picks the agreement text by which buttons are live. For example, with one-tap
                // enabled and forced registration unavailable only the one-tap label is used, and
                // with both or neither, both labels are passed.
                override fun onAgreementsBind(viewAgreements: VkAuthAgreementsView) {
                    val isVkAuthEnable = vkIdConfig.isOneTapEnabled()
                    val isVkIdOpened = isVkIdAuthAvailable
                    val vkAuthButtonText = vkAuthButton.buttonText
                    val vkIdButtonText = forcedRegButton?.text.toString()
                    if (isVkAuthEnable && !isVkIdOpened) {
                        viewAgreements.setAgreementText(vkAuthButtonText)
                    } else if (!isVkAuthEnable && isVkIdOpened) {
                        viewAgreements.setAgreementText(vkIdButtonText)
                    } else {
                        viewAgreements.setAgreementTexts(vkAuthButtonText, vkIdButtonText)
                    }
                }

                override fun onConsentRequested(avatarURL: String) {
                    val sheet = VkConsentScreenBottomSheetFragment.newInstance(avatarURL)
                    BaseToolbarActivity.hideKeyboard(requireActivity())
                    sheet.show(
                        requireActivity().supportFragmentManager,
                        "VkConsentScreenBottomSheetFragment"
                    )
                }
            })
        }
    }

    private fun bindViews(view: View) {
        fullAgreementsView = view.findViewById(R.id.full_agreements_force_auth)
        forceVkidButtonStub = view.findViewById(R.id.force_vkid_auth_stub)
        defaultAuthButtonsContainer = view.findViewById(R.id.two_step_login_layout)
        defaultAuthButtons = defaultAuthButtonsContainer.findViewById(R.id.default_auth_buttons)
    }

    /**
     * Recomputed from the current configuration on every read, so later checks can differ from the
     * value seen in onCreate.
     */
    private val isVkIdAuthAvailable: Boolean
        get() {
            val vkIdConfig = ConfigLocator.from(context).configuration.vkIdConfig
            return vkIdConfig.isForcedRegEnabled() && !vkIdConfig.isForcedRegHidden() && !vkIdConfig.isForcedRegRestricted()
        }

    private fun applyEmailDomain(domain: String, theme: AuthTheme) {
        // The theme is switched before the text changes.
        changeThemeResolver.onStateChanged(theme)
        var email = loginField.text.toString()
        val index = email.indexOf('@')
        if (index != -1) {
            email = email.replaceRange(IntRange(index, email.length - 1), "")
        }
        val length = email.length
        email += domain
        loginField.setText(email)
        loginField.setSelection(length)
        focusView(loginField)
    }

    private fun resetVkAuthButton() {
        vkAuthButton.reset()
    }

    /**
     * Passes the blocked email and fail URL to the fail screen through its arguments bundle.
     */
    private fun openVkidFailScreen(blockedEmail: String, failUrl: String) {
        val args = Bundle()
        args.putString(blockedEmailKey, blockedEmail)
        args.putString(failUrlKey, failUrl)
        navigator?.showFragment(ForceVkidFailFragment().apply { arguments = args }, true)
    }

    /**
     * PASSWORD and LOGIN go through the factory functions, while the other two step screens are
     * built directly.
     */
    override fun initSteps() {
        stepViews[TwoStepAuthPresenter.View.Step.PASSWORD] = createPasswordStepScreen()
        stepViews[TwoStepAuthPresenter.View.Step.PASSWORD_WITHOUT_RESTORE] = PasswordWithoutRestoreStepScreen()
        stepViews[TwoStepAuthPresenter.View.Step.PASSWORD_WITH_SMS] = PasswordWithSmsStepScreen()
        stepViews[TwoStepAuthPresenter.View.Step.LOGIN] = createLoginStepScreen()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The navigator is optional here (castOrNull), while the MessageReceiver for authDelegate
        // goes through checkedCastTo and requireActivity.
        navigator = TypeCasts.castOrNull(lifecycleActivity, UniversalAuthNavigator::class.java)
        authDelegate = ForceVkidAuthDelegate(TypeCasts.checkedCastTo(requireActivity(), MessageReceiver::class.java))

        val router = UniversalAuthRouter(requireContext())
        val appConfig = ConfigLocator.from(requireContext()).configuration
        val vkAuthSdk = VkAuth
            .Builder()
            .setEnabled(true)
            .build()
        val authFeatureFactory = AuthFeatureFactory(
            VkAuthInteractorFactory(
                appConfig,
                router,
                vkAuthSdk
            )
        )
        // forceVkidViewModel is lateinit, and the text watcher, onResume and button handlers all
        // use it, so they depend on this assignment.
        forceVkidViewModel = authFeatureFactory.provideLoginPresenter(this)
        if (isVkIdAuthAvailable) {
            forceRegPresenter = authFeatureFactory.provideVkAuthFeature(this, router)
        }
    }

    private val lazyHolderGetter: KeyboardDetector.KeyboardListener
        get() = lazyHolder.value

    /**
     * Returns the lazily built ScreenState, which PasswordStepScreen registers with
     * keyboardDetector.
     */
    override fun getKeyboardListener(): KeyboardDetector.KeyboardListener {
        return lazyHolderGetter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The superclass view is asserted non-null, so a null from it throws here.
        val view = super.onCreateView(inflater, container, savedInstanceState)!!
        iconView = view.findViewById(com.vk.qr.R.id.icon)
        backButton = view.findViewById(R.id.back_button)
        // Replacing the lazy makes the next keyboard listener wrap this view's back button and
        // icon instead of those from an earlier view.
        lazyHolder = lazy { ScreenState(backButton, iconView) }
        this.container = view.findViewById(com.vk.qr.R.id.container)
        setLogoOffset(
            requireContext().resources.getDimensionPixelSize(R.dimen.leeloo_logo_login_recycleview_offset)
        )
        // Must be set before any text change or logo click, since both call onStateChanged.
        changeThemeResolver = TypeCasts.checkedCastTo(lifecycleActivity, UniversalAuthStateListener::class.java)

        if (!DeviceFeatures.isSingleServiceBuild()) {
            setupLogoRecycler(view)
        }

        if (DeviceFeatures.isMailBuild()) {
            iconView?.setImageResource(R.drawable.auth_logo)
        }

        backButton?.setOnClickListener { onBackClick(this, it) }
        iconView?.setOnClickListener { onLogoClick(this, it) }

        // bindViews runs before setupForceVkidButton because that method uses the stub and the
        // agreements view.
        bindViews(view)
        setupVkOneTap()
        setupForceVkidButton()

        return view
    }

    override fun onResume() {
        super.onResume()
        forceVkidViewModel.onResume()
    }

    private fun scrollLogoToCenter() {
        // Start in the middle of the endless logo list, aligned to its first item
        val centerPosition =
            Int.MAX_VALUE / 2 - Int.MAX_VALUE / 2 % dataProvider.logos.size
        // Jumps one item short of the center, then smooth-scrolls one step so the list animates
        // into place. For 5 logos, Int.MAX_VALUE / 2 is 1073741823, its remainder mod 5 is 3, so
        // the center is 1073741820, a multiple of 5.
        logoRecyclerView?.scrollToPosition(centerPosition - 1)
        logoRecyclerView?.smoothScrollToPosition(centerPosition)
    }

    private fun setLogoOffset(value: Int) {
        offset = value
    }

    /**
     * Scrolls to the clicked logo, logs its domain, then rewrites the login field with that domain
     * and theme.
     */
    override fun onAuthResult(domainOffset: Int, domainName: String, theme: AuthTheme) {
        logoRecyclerView?.smoothScrollToPosition(domainOffset)
        MailAppDependencies.analytics(context).logoListClick(domainName)
        applyEmailDomain(domainName, theme)
    }

    /**
     * Clears both the login state and the one-tap button.
     */
    override fun onResetRequested() {
        resetLoginState()
        resetVkAuthButton()
    }

    /**
     * Hands the account login and auth result to the delegate, then resets the view model so the
     * success state is not handled twice.
     */
    override fun onVkidAuthSuccess(state: ForceVkidAuthContract.State.Success) {
        MailAppDependencies.analytics(requireContext()).onSuccessForceVKIDAuth()
        authDelegate.onAuthSuccess(state.account.login, state.authResult)
        forceVkidViewModel.resetState()
    }

    /**
     * Opens the fail screen with the blocked email, then empties the login field and resets the
     * view model.
     */
    override fun onVkidRegistrationRequired(state: ForceVkidAuthContract.State.Blocked) {
        openVkidFailScreen(state.blockInfo.email, state.blockInfo.failUrl)
        loginField.setText("")
        forceVkidViewModel.resetState()
    }

    override fun onForceVkidEmailChanged(email: String) {
        forceVkidViewModel.startAuth(email)
    }

    /**
     * The same message goes to both the login and password error views, whichever step is visible.
     * Unlike onErrorShown, this also hides progress.
     */
    override fun showMessageWithDuration(errorMessage: String?, isLong: Boolean) {
        hideProgress()
        errorView2.showError(errorMessage)
        errorView.showError(errorMessage)
    }

    override fun onErrorShown(errorMessage: String?, isNeedShowToast: Boolean) {
        errorView2.showError(errorMessage)
        errorView.showError(errorMessage)
    }

    /**
     * Hides the one-tap and default buttons and shows the forced button with its agreements. The
     * click handler captures the email given here, and each call replaces the previous handler.
     */
    override fun showForceVkidButton(email: String) {
        vkAuthButton.setVisibility(View.GONE)
        defaultAuthButtons.setVisibility(View.GONE)
        forceVkidContainer?.setVisibility(View.VISIBLE)
        fullAgreementsView.setVisibility(View.VISIBLE)

        forceVkidContainer?.setOnClickListener {
            MailAppDependencies.analytics(requireContext()).onForceVKIDAuthClicked()
            // Progress is shown before auth starts, and showMessageWithDuration hides it again.
            showProgress(null)
            forceVkidViewModel.startAuth(email)
        }
    }

    /**
     * Exact reverse of showForceVkidButton.
     */
    override fun showDefaultAuthButtons() {
        vkAuthButton.setVisibility(View.VISIBLE)
        defaultAuthButtons.setVisibility(View.VISIBLE)
        forceVkidContainer?.setVisibility(View.GONE)
        fullAgreementsView.setVisibility(View.GONE)
    }

    /**
     * Every password step hides the one-tap button. This one also hides the hint, while the SMS
     * and plain password steps show it.
     */
    inner class PasswordWithoutRestoreStepScreen : PasswordWithoutRestoreStep() {
        override fun apply() {
            super.apply()
            vkAuthButton.setVisibility(View.GONE)
            mailruHintView?.setVisibility(View.GONE)
        }
    }

    inner class PasswordWithSmsStepScreen : SmsButtonStep() {
        override fun apply() {
            super.apply()
            vkAuthButton.setVisibility(View.GONE)
            mailruHintView?.setVisibility(View.VISIBLE)
        }
    }

    inner class PasswordStepScreen : PasswordStep() {
        override fun apply() {
            super.apply()
            vkAuthButton.setVisibility(View.GONE)
            mailruHintView?.setVisibility(View.VISIBLE)
            // Registering here means the keyboard listener is active only once the password step
            // has been applied.
            keyboardDetector.setListener(getKeyboardListener())
        }
    }

    /**
     * afterTextChanged forwards every edit to the view model without calling super. onTextChanged
     * keeps the superclass behavior and adds the theme change.
     */
    inner class EmailTextWatcher : UniversalLoginScreenFragment.LoginTextWatcher() {
        override fun afterTextChanged(s: Editable?) {
            forceVkidViewModel.onEmailChanged(s.toString())
        }

        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            super.onTextChanged(text, start, before, count)
            val charText = text.toString()
            val index = charText.indexOf('@')
            if (index != -1 && ::dataProvider.isInitialized) {
                val domain = charText.substring(index, charText.length)
                val theme = dataProvider.getTheme(domain)
                changeThemeResolver.onStateChanged(theme)
            }
        }
    }

    inner class LoginStepScreen : UniversalLoginScreenFragment.LoginStep() {
        /**
         * Computed once per LoginStepScreen instance without synchronization, so config changes
         * after the first apply are not reflected.
         */
        private val visibilityLazy by lazy(LazyThreadSafetyMode.NONE) {
            val vkAuthConfig = ConfigLocator.from(context).configuration.vkIdConfig
            val isOldVkAuth = DeviceFeatures.isMailBuild() || DeviceFeatures.isMailLiteBuild()
            isOldVkAuth &&
                !isAccountAddingMode() &&
                vkAuthConfig.isEnabled() &&
                vkAuthConfig.isLoginStepButtonEnabled()
        }

        override fun createTextWatcher(): TextWatcher {
            return EmailTextWatcher()
        }

        private val shouldShowLayout: Boolean
            get() {
                return visibilityLazy
            }

        override fun apply() {
            super.apply()
            vkAuthButton?.setVisibility(if (shouldShowLayout) View.VISIBLE else View.GONE)
        }
    }

    companion object {
        /**
         * Delegates the back button to the toolbar back handling.
         */
        private fun onBackClick(owner: LeelooUniversalLoginFragment, v: View) {
            owner.onToolbarBack()
        }

        /**
         * Always logs the click, but fills in the default domain and theme only while loginLayout
         * is not GONE.
         */
        private fun onLogoClick(owner: LeelooUniversalLoginFragment, v: View) {
            MailAppDependencies.analytics(owner.context).logMailClick()
            if (owner.loginLayout.visibility != View.GONE) {
                val message = MailServiceResources.MAILRU
                owner.applyEmailDomain(message.defaultDomain, message.theme)
            }
        }
    }
}
