/*
 * Specializes the universal login screen for a two-step flow. It registers login and password step
 * screens, wires the icon and back button after the parent inflates the view, and routes errors to
 * both error views. If the arguments carry an aimsid string, it goes straight to the presenter as
 * the selected auth type. The keyboard listener handed out is the lazily built ScreenState.
 */
package ru.pelraro.ui.auth.universal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.my.mail.R
import ru.pelraro.ui.auth.TwoStepAuthPresenter
import ru.pelraro.utils.KeyboardDetector

class TwoStepAuthFragment : UniversalLoginScreenFragment() {
    private var icon: ImageView? = null
    private var backButton: ImageView? = null

    /**
     * Built on first access, so touching it before onCreateView has assigned backButton and icon
     * would pass null views to ScreenState.
     */
    private val screenState by lazy { ScreenState(backButton, icon) }

    private val loginStep: KeyboardDetector.KeyboardListener
        get() = screenState

    override fun showMessageWithDuration(
        errorMessage: String?,
        isLong: Boolean
    ) {
        hideProgress()
        this.errorView.showError(errorMessage)
        this.errorView2.showError(errorMessage)
    }

    override fun getKeyboardListener(): KeyboardDetector.KeyboardListener = loginStep

    override fun initSteps() {
        // Both password variants map to the same screen class, so they look alike in this
        // fragment.
        stepViews.put(TwoStepAuthPresenter.View.Step.LOGIN, LoginStepScreen())
        stepViews.put(TwoStepAuthPresenter.View.Step.PASSWORD, PasswordStepScreen())
        stepViews.put(TwoStepAuthPresenter.View.Step.PASSWORD_WITHOUT_RESTORE, PasswordStepScreen())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // Uses the view returned by the parent's onCreateView, and the lookups assume that layout
        // contains the icon and back_button ids.
        icon = view!!.findViewById(R.id.icon) as ImageView
        backButton = view.findViewById(R.id.back_button) as ImageView

        icon?.setImageResource(R.drawable.auth_logo)

        backButton?.setOnClickListener { onToolbarBack() }

        arguments?.getString("aimsid")?.let {
            presenter.onAuthTypeSelected(it, null)
        }

        return view
    }

    override fun onErrorShown(errorMessage: String?, isNeedShowToast: Boolean) {
        errorView.showError(errorMessage)
        errorView2.showError(errorMessage)
    }

    private inner class PasswordStepScreen : PasswordStep() {
        override fun apply() {
            super.apply()
            vkAuthButton.visibility = View.GONE
            getSocialLoginView()?.visibility = View.GONE
            keyboardDetector.setListener(getKeyboardListener())
        }
    }

    private inner class LoginStepScreen : BaseScreen() {

        override fun apply() {
            super.apply()
            vkAuthButton.visibility = View.GONE
            progressView.visibility = View.GONE
            getSocialLoginView()?.visibility = View.GONE
            contentView.visibility = View.GONE
            errorView2.hideError()
            progressView.visibility = View.GONE
        }
    }
}
