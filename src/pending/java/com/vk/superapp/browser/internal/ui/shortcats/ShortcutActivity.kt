/*
 * Hosts a mini app opened from a home-screen shortcut. The app id from the launching intent goes
 * to ShortcutPresenter, which calls back through ShortcutContract.View to show or hide the error
 * panel, open auth or, once the app resolves, add a VkBrowserFragment. The presenter is attached
 * at the end of onCreate and detached in onDestroy, and the retry button forwards to it.
 */
package com.vk.superapp.browser.internal.ui.shortcats

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.vk.core.extensions.setGone
import com.vk.core.extensions.setVisible
import com.vk.superapp.api.dto.app.ResolvingResult
import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.bridges.superappAuth
import com.vk.superapp.bridges.superappInternalUi
import com.vk.superapp.bridges.superappUi
import com.vk.superapp.browser.R
import com.vk.superapp.browser.ui.VkBrowserFragment
import com.vk.superapp.core.utils.WebLogger

/**
 * Активити, открывающая мини апп по ярлыку с домашнего экрана
 */
class ShortcutActivity : AppCompatActivity(), ShortcutContract.View {

    private lateinit var presenter: ShortcutContract.Presenter
    private lateinit var errorContainer: ViewGroup

    // ===============================
    // Lifecycle methods
    // ===============================

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate and setContentView so that the inflated layout
        // uses it.
        setTheme(superappInternalUi.getSakTheme(superappUi))
        super.onCreate(savedInstanceState)
        setContentView(R.layout.vk_shortcut_activity)

        if (!intent.hasExtra(ARG_APP_ID)) {
            WebLogger.e("App id is required param!")
            finish()
        }

        // A missing extra reads as -1.
        presenter = ShortcutPresenter(this, intent.getLongExtra(ARG_APP_ID, -1))

        errorContainer = findViewById(R.id.error)
        findViewById<View>(R.id.error_retry).setOnClickListener {
            presenter.onTryAgainClick()
        }
        // Attaching last means errorContainer and the retry listener are ready before the
        // presenter can call back into this view.
        presenter.attachView()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    // ===============================
    // Methods from ShortcutContract.View
    // ===============================

    override fun showError() {
        errorContainer.setVisible()
    }

    override fun hideError() {
        errorContainer.setGone()
    }

    override fun openAuth() {
        superappAuth.openAuth(this, TAG)
    }

    override fun onAppLoadedSuccess(resolvingResult: ResolvingResult) {
        // Adding is skipped when the container already holds a fragment, such as one restored
        // after recreation, so repeated success callbacks do not stack browsers.
        if (supportFragmentManager.findFragmentById(R.id.vk_miniapp_container_id) == null) {
            // commitAllowingStateLoss does not throw if the result arrives after the state is
            // saved, but the transaction can then be lost on restore.
            supportFragmentManager
                .beginTransaction()
                .add(R.id.vk_miniapp_container_id, VkBrowserFragment.newInstance(
                        app = resolvingResult.app,
                        url = resolvingResult.embeddedUrl.viewUrl,
                        startFrom = intent?.getStringExtra(ARG_REF)
                    ),
                    TAG_SHORTCUT_OPEN
                ).commitAllowingStateLoss()
        }
    }

    companion object {
        // ===============================
        // Constants
        // ===============================
        private const val ARG_APP_ID = "app_id"
        private const val ARG_REF = "ref"
        private const val TAG = "ShortcutAuth"
        private const val TAG_SHORTCUT_OPEN = "shortcut_open"

        // ===================================
        // Static methods and properties
        // ===================================

        fun createIntentForShortcut(context: Context, app: WebApiApplication): Intent {
            // Shortcut intents need an action, hence ACTION_VIEW, and NEW_TASK lets the intent
            // start from a non-activity context. Only the app id is carried.
            return Intent(context, ShortcutActivity::class.java)
                .putExtra(ARG_APP_ID, app.id)
                .setAction(Intent.ACTION_VIEW)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }
}
