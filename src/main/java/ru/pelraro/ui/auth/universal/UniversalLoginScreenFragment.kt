package ru.pelraro.ui.auth.universal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.my.mail.R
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
    protected lateinit var progressView: View
    protected lateinit var contentView: View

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
        progressView = view!!.findViewById(R.id.progress)
        contentView = view.findViewById(R.id.content)
        return view
    }

    /** A step that shows no field of its own: it stops the keyboard listener and shows errors in the error view. */
    open inner class BaseScreen : TwoStepStepView {
        override fun apply() {
            keyboardDetector.setListener(null)
        }

        override fun showError(error: String?) {
            errorView.showError(error)
        }
    }
}
