/*
 * Builds a popup dialog from a template. onCreateView inflates one layout, passes the title,
 * description, image and buttons to subclass hooks, and calls onContentInflated once they are
 * bound. Subclasses supply the content through the three abstract bind methods and may override
 * the layout or the button setup. By default the got-it and close buttons dismiss the dialog and
 * the cancel button is hidden. showFragment adds a popup with no container and commits while
 * allowing state loss.
 */
package ru.pelraro.ui.auth.qr

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.my.mail.R

abstract class BaseLeelooPopupFragment : DialogFragment() {

    protected open fun setupGotItButton(button: Button) {
        button.setOnClickListener {
            // Dismissing while allowing state loss keeps a tap that arrives after
            // onSaveInstanceState from throwing.
            dismissAllowingStateLoss()
        }

        button.text = getString(R.string.qr_dialog_got_it)
    }

    protected open fun hideCancelButton(button: Button) {
        button.visibility = View.GONE
    }

    protected open fun setupCloseButton(button: View) {
        button.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    /**
     * This empty hook runs last in onCreateView, after every lookup and bind, so an override can
     * rely on views the subclass has already filled.
     */
    open fun onContentInflated() {

    }

    abstract fun bindImage(imageView: ImageView)
    abstract fun bindTitle(title: TextView)
    abstract fun bindDescription(description: TextView)

    @LayoutRes
    protected open fun getLayoutId() = R.layout.leeloo_popup_dialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The window is set up before the layout is inflated, because requestFeature must be
        // called before any content is added to the dialog.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        // A layout returned by an override of getLayoutId must contain every id looked up below,
        // since each result is passed straight to a hook.
        val viewGroup = inflater.inflate(getLayoutId(), container, false) as ViewGroup

        bindTitle(viewGroup.findViewById(R.id.title))
        bindDescription(viewGroup.findViewById(R.id.description))
        setupGotItButton(viewGroup.findViewById(R.id.next))
        hideCancelButton(viewGroup.findViewById(R.id.cancel))
        setupCloseButton(viewGroup.findViewById(R.id.close_plate_btn))
        bindImage(viewGroup.findViewById(R.id.image))

        onContentInflated()

        return viewGroup
    }

    override fun onResume() {
        // The window is widened to match the parent's width on each resume, while its height still
        // follows the content.
        dialog!!.window!!.apply {
            val params = attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT

            attributes = params
        }

        super.onResume()
    }

    companion object {
        @JvmStatic
        fun showFragment(activity: FragmentActivity, fragment: Fragment) {
            activity.supportFragmentManager.beginTransaction().add(fragment, null).commitAllowingStateLoss()
        }
    }
}
