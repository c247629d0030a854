/*
 * Inflates the fail layout and formats the blocked address into its text. Tapping the button opens
 * the fail page in whatever app handles the link.
 */
package ru.pelraro.ui.auth.universal.flow

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.my.mail.R

/**
 * Tells that the blocked address can't sign in here (arguments BLOCKED_EMAIL_KEY, FAIL_URL_KEY);
 * its button opens the fail page, where the account goes on with VK ID.
 */
class ForceVkidFailFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.force_vkid_fail, container, false)
        // These keys must match the ones the creating code puts into the arguments; a missing key
        // reads as null.
        val email = requireArguments().getString("BLOCKED_EMAIL_KEY")
        val failUrl = requireArguments().getString("FAIL_URL_KEY")
        view.findViewById<TextView>(R.id.force_vkid_fail_text).text = getString(R.string.force_vkid_fail_text, email)
        view.findViewById<View>(R.id.force_vkid_fail_button).setOnClickListener {
            // The URL is read once, when the view is created, and is captured by the listener.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(failUrl)))
        }
        return view
    }
}
