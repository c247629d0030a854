/*
 * Extends the shared two-step login with the universal window's views. After the base inflates the
 * layout, onCreateView looks up the progress, content and registration views. The login step
 * attaches one text watcher per field, which clears an error while the user types, and steps
 * without a field stop keyboard tracking. resetLoginState returns the screen to its login step.
 */
package ru.pelraro.ui.auth.universal

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.my.mail.R
import ru.pelraro.auth.BundleUtils
import ru.pelraro.ui.auth.TwoStepAuthPresenter
import ru.pelraro.ui.auth.TwoStepLoginScreenFragment
import ru.pelraro.ui.auth.TwoStepStepView
import ru.pelraro.utils.KeyboardDetector

/**
 * The two-step login in the universal login's window: the presenter is the universal one, the
 * layout is the window's, which adds a back button, an icon, the logos of the other services and
 * a progress view over the content.
 */
abstract class UniversalLoginScreenFragment : TwoStepLoginScreenFragment() {
    /**
     * Both are set in onCreateView; reading either one before the view exists throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var progressView: View
    protected lateinit var contentView: View

    /** The VK ID registration's button; null in a layout without it. */
    protected var forcedRegButton: TextView? = null

    /**
     * Passes the application context, which outlives this fragment's activity, and the theme of a
     * freshly built universal config.
     */
    override fun createPresenter(): TwoStepAuthPresenter =
        UniversalTwoStepAuthPresenter(
            requireContext().applicationContext,
            UniversalAuthFactory().createConfig().theme,
            this
        )

    /** The listener that the password step hands the keyboard detector. */
    open fun getKeyboardListener(): KeyboardDetector.KeyboardListener = keyboardListener

    /** The row of the other services' logos; null in a layout without it. */
    protected fun getSocialLoginView(): View? = rootView?.findViewById(R.id.logo_recycleview)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // The base must return a view here, or the !! throws. The progress and content views are
        // expected in the layout, while the registration button may be missing and then stays
        // null.
        progressView = view!!.findViewById(R.id.progress)
        contentView = view.findViewById(R.id.content)
        forcedRegButton = view.findViewById(R.id.forced_reg_button)
        return view
    }

    /** The screen adds an account to those already on the device (not the first sign-in). */
    protected fun isAccountAddingMode(): Boolean = BundleUtils.hasAccount(requireContext(), accountType)

    /** Back to the login step as before a sign-in began: no progress, the typed login kept. */
    protected fun resetLoginState() {
        hideProgress()
        // Takes the login field's current text as the current login, so the reapplied step keeps
        // what the user typed.
        currentLogin = getLogin()
        // Reapplying the login step runs its setup again; with no login step registered, nothing
        // happens.
        stepViews[TwoStepAuthPresenter.View.Step.LOGIN]?.apply()
    }

    /** The login step, whose login field gets the step's text watcher once a field. */
    open inner class LoginStep : TwoStepLoginScreenFragment.LoginStep() {
        private var watchedField: TextView? = null

        protected open fun createTextWatcher(): TextWatcher = LoginTextWatcher()

        override fun apply() {
            super.apply()
            // Identity check. apply runs each time the step is shown, and without this check every
            // run would stack another watcher on the same field. A recreated field is a new object
            // and gets its own watcher.
            if (watchedField !== loginField) {
                loginField.addTextChangedListener(createTextWatcher())
                watchedField = loginField
            }
        }
    }

    /** Typing a login takes away the error shown under it. */
    open inner class LoginTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            // Runs on every change, including changes made by code, and clears only the second
            // error view.
            errorView2.hideError()
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }

    /** A step that shows no field of its own: it stops the keyboard listener and shows errors in the error view. */
    open inner class BaseScreen : TwoStepStepView {
        override fun apply() {
            // Clears the detector's listener, so the keyboard opening and closing no longer reach
            // the previous step's listener.
            keyboardDetector.setListener(null)
        }

        override fun showError(error: String?) {
            errorView.showError(error)
        }
    }
}
