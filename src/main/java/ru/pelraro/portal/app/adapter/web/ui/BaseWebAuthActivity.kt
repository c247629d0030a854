/*
 * A concrete web activity with a toolbar and an optional share action. The static start helpers
 * put the URL, app id, an auth flag and a comma-joined option list into the intent. createFragment
 * reads these back to choose the fragment type, and the menu callbacks read the options to decide
 * whether share is shown. The toolbar's back arrow finishes the activity, while share logs an
 * analytics event and sends the URL through a share intent.
 */
package ru.pelraro.portal.app.adapter.web.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import ru.pelraro.portal.app.adapter.R
import ru.pelraro.portal.app.adapter.registry.getAppAnalytics
import ru.pelraro.portal.app.adapter.web.wrapper.AppWebViewWrapper
import ru.pelraro.ui.CustomToolbar
import ru.pelraro.utils.IntentUtils
import ru.pelraro.webview.presenter.WebPresenter

class BaseWebAuthActivity : AbstractWebAuthActivity<WebPresenter, AppWebViewWrapper, WebAuthFragment>() {

    /**
     * Runs from onCreate after super.onCreate has set the content view, because the toolbar is
     * looked up in that layout.
     */
    private fun setupToolbar() {
        val toolbar: CustomToolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.title = ""
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.toolbar_background))
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun isWithAuth(): Boolean {
        return intent.getBooleanExtra("extra_with_auth", false)
    }

    private fun hasShareOption(): Boolean {
        // Options arrive as one comma-joined string. For example, listOf("share", "print") becomes
        // "share,print", which splits back into a list containing share. An empty list gives a
        // single empty entry and so returns false.
        val options = intent.getStringExtra("extra_options")?.split(",")
        return options?.contains("share") == true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_base_web_auth
    }

    override fun createFragment(): WebAuthFragment {
        val url = getUrl()
        val appId = getAppId()
        // A true auth flag gives a plain WebAuthFragment, which uses the account-wired presenter.
        // False gives AuthorizedWebAuthFragment, which uses the defaults presenter. Either way the
        // app id is passed on as the fragment's unique app id.
        return if (isWithAuth()) {
            WebAuthFragment.newInstance(url, appId)
        } else {
            AuthorizedWebAuthFragment.newInstance(url, appId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.web_auth_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            R.id.action_share -> {
                // The analytics instance is looked up per app id from the registry, and getAppId
                // throws if the extra is absent.
                getAppId().getAppAnalytics().logEvent("ShareClick_Action")
                shareUrl()
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.findItem(R.id.action_share)?.let {
            updateShareItem(it)
        }
        return true
    }

    private fun updateShareItem(item: MenuItem) {
        // Without the share option the item is hidden and left untinted.
        if (!hasShareOption()) {
            item.isVisible = false
            return
        }

        DrawableCompat.setTint(item.icon, ContextCompat.getColor(this, R.color.share_icon_tint))
    }

    private fun shareUrl() {
        val shareIntent = IntentUtils.createShareIntent(getUrl())
        startActivity(shareIntent)
    }

    companion object {

        private fun launch(context: Context, url: String, appId: String, withAuth: Boolean, options: List<String>) {
            val intent = Intent(context, BaseWebAuthActivity::class.java).apply {
                putExtra("extra_url", url)
                putExtra("extra_app_id", appId)
                putExtra("extra_with_auth", withAuth)
                putExtra("extra_options", options.joinToString(","))
                // NEW_TASK lets the activity start from a non-activity context, and CLEAR_TOP
                // removes any activities above an existing instance of it in the task.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            context.startActivity(intent)
        }

        fun startWithAuth(context: Context, url: String, appId: String, options: List<String>) =
            launch(context, url, appId, true, options)

        fun startWithoutAuth(context: Context, url: String, appId: String, options: List<String>) =
            launch(context, url, appId, false, options)
    }
}
