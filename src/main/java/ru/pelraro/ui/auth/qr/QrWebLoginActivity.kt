/*
 * Hosts the QR web login flow as the presenter's view, and its only content is a centred progress
 * spinner. Presenter calls either open the account chooser for a result, open a URL in a custom
 * tab, or start a destination activity and finish this one. When a destination activity is
 * started, an ActivityCallback extra under "extra_callback" tells it which popup to show. The
 * login returned by the chooser goes back to the presenter. On a fresh launch the presenter is
 * created and handed the launch intent; across configuration changes the same instance is retained
 * and reattached.
 */
package ru.pelraro.ui.auth.qr

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.my.mail.R
import ru.pelraro.ui.ActivityCallback
import ru.pelraro.ui.CustomToolbar
import ru.pelraro.ui.RequestCode
import ru.pelraro.ui.SlideStackActivity
import ru.pelraro.ui.auth.MailRuLoginActivity
import ru.pelraro.ui.auth.qr.QrWebLoginPresenter.QrWebLoginView
import ru.pelraro.ui.auth.qr.QrWebLoginPresenter.QrWebLoginView.Destination
import ru.pelraro.ui.auth.qr.popup.NetworkErrorPopup
import ru.pelraro.ui.auth.qr.popup.NoAccountsPopup
import ru.pelraro.ui.auth.qr.popup.QrExpiredPopup
import ru.pelraro.ui.auth.qr.popup.SuccessPopup
import ru.pelraro.ui.fragments.view.theme.ThemeApplier
import ru.pelraro.ui.fragments.view.toolbar.configurator.ToolbarConfigurator
import ru.pelraro.ui.portal.MailPortalActivity
import ru.pelraro.ui.settings.ChooseAccountActivity
import ru.pelraro.util.reporter.AppReporter
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig
import ru.pelraro.utils.Locator
import ru.pelraro.webcomponent.chrometabs.ChromeTabLauncher
import ru.pelraro.webcomponent.chrometabs.OpenMode
import ru.pelraro.portal.PortalComponent

@LogConfig(logLevel = Level.D, logTag = "QrWebLoginActivity")
class QrWebLoginActivity : AppCompatActivity(), QrWebLoginView {

    /**
     * Set in onCreate, either new or from the retained instance; onDestroy and
     * onRetainCustomNonConfigurationInstance check isInitialized before using it.
     */
    private lateinit var presenter: QrWebLoginPresenter
    private lateinit var loadingView: View

    /**
     * Each Show* class travels to the next activity as an intent extra, and perform then adds the
     * matching popup to that activity's fragment manager. This class also hands the chosen login
     * to SuccessPopup.
     */
    class ShowSuccessPopup(val login: String) : ActivityCallback {
        override fun perform(activity: FragmentActivity) {
            BaseLeelooPopupFragment.showFragment(activity, SuccessPopup.newInstance(login))
        }
    }

    class ShowQrExpiredPopup : ActivityCallback {
        override fun perform(activity: FragmentActivity) {
            BaseLeelooPopupFragment.showFragment(activity, QrExpiredPopup.newInstance())
        }
    }

    class ShowNoAccountsPopup : ActivityCallback {
        override fun perform(activity: FragmentActivity) {
            BaseLeelooPopupFragment.showFragment(activity, NoAccountsPopup.newInstance())
        }
    }

    class ShowNetworkErrorPopup : ActivityCallback {
        override fun perform(activity: FragmentActivity) {
            BaseLeelooPopupFragment.showFragment(activity, NetworkErrorPopup.newInstance())
        }
    }

    /**
     * The result becomes the whole content view: a FrameLayout sized to match its parent, with one
     * ProgressBar centred by the gravity in its layout params.
     */
    private fun createLoadingView(): View {
        return FrameLayout(this, null, 0).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

            val lp = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER
            )

            addView(ProgressBar(this@QrWebLoginActivity), lp)
        }
    }

    /**
     * This activity finishes right after starting the destination, so Back from there does not
     * return to the QR screen.
     */
    private fun startActivityAndFinish(activityClass: Class<*>, callback: ActivityCallback) {
        val nextActivity = Intent(this, activityClass).apply {
            putExtra("extra_callback", callback)
        }

        startActivity(nextActivity)
        finish()
    }

    /**
     * The result comes back in onActivityResult under CHOOSE_ACCOUNT. Page and step are passed
     * through unchanged. The chooser gets the QR action, allow_single_choose set to true, no
     * domain filtering, a blank toolbar text and the QR header.
     */
    override fun openAccountChooser(page: String, step: String) {
        val intent = Intent(this, ChooseAccountActivity::class.java).apply {
            putExtra(getString(R.string.extra_action), ChooseAccountActivity.Action.QR.name)
            putExtra(getString(R.string.should_filter_domains), false)
            putExtra("extra_page", page)
            putExtra("allow_single_choose", true)
            putExtra("toolbar_text", " ")
            putExtra("step", step)
            putExtra("header_text", getString(R.string.qr_choose_account))
        }

        startActivityForResult(intent, RequestCode.CHOOSE_ACCOUNT.id())
    }

    override fun openNoAccountsScreen() = startActivityAndFinish(MailRuLoginActivity::class.java,
            ShowNoAccountsPopup()
    )

    override fun openExpiredScreen(where: Destination) = startActivityAndFinish(where.activityClass,
            ShowQrExpiredPopup()
    )

    /**
     * The tab is opened from the application context with NEW_TASK. If launching throws, a long
     * generic error toast is shown and the exception is not propagated.
     */
    override fun openUrlInChromeTab(url: String) {
        try {
            ChromeTabLauncher(url)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setOpenMode(OpenMode.CUSTOM_TAB)
                    .open(applicationContext)
        } catch (e: Exception) {
            Toast.makeText(this, R.string.error, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * The destination is the portal activity when the PortalComponent located for this activity
     * reports the portal as enabled, and the slide stack otherwise. Either way the success popup
     * with the login is shown there.
     */
    override fun openSuccessScreen(login: String) {
        val activityToOpen = if (Locator.locate(this@QrWebLoginActivity, PortalComponent::class.java).isPortalEnabled) {
            MailPortalActivity::class.java
        } else {
            SlideStackActivity::class.java
        }

        startActivityAndFinish(activityToOpen,
                ShowSuccessPopup(login)
        )
    }

    override fun dismiss() = finish()

    override fun hideProgress() {
        loadingView.visibility = View.GONE
    }

    override fun showProgress() {
        loadingView.visibility = View.VISIBLE
    }

    override fun openNetworkErrorScreen(where: Destination) = startActivityAndFinish(where.activityClass,
            ShowNetworkErrorPopup()
    )

    /**
     * Only CHOOSE_ACCOUNT results are handled here. RESULT_OK with data shows the spinner and
     * passes the "account_login" extra to the presenter. Any other result code, or null data,
     * reports a cancelled auth and closes the screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == RequestCode.CHOOSE_ACCOUNT.id()) {
            if (resultCode == RESULT_OK && data != null) {
                try {
                    showProgress()

                    presenter.onAccountSelected(data.getStringExtra("account_login")!!)
                } catch (e: UninitializedPropertyAccessException) {
                    LOG.e("Presenter=$presenter loadingView=$loadingView Thread=${Thread.currentThread()}", e)

                    AppReporter.get(this, "QrWebLoginActivity").reportError("Can't access to presenter") {
                        "Presenter=$presenter loadingView=$loadingView Thread=${Thread.currentThread()} \n $e"
                    }

                    throw e
                }
            } else {
                presenter.onAuthCancelled()
                finish()
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
        private val LOG = Log.getLog(QrWebLoginActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The loading view is created and set first, so any show or hide call the presenter makes
        // during handleIntent finds loadingView already assigned.
        loadingView = createLoadingView()
        setContentView(loadingView)

        // Only a fresh launch builds a presenter and handles the intent. A recreated activity
        // reuses the instance kept by onRetainCustomNonConfigurationInstance and attaches itself
        // as the view, so the intent is not handled a second time.
        if (savedInstanceState == null) {
            presenter = QrWebLoginPresenterImpl(applicationContext, this)
            presenter.handleIntent(intent)
        } else {
            lastCustomNonConfigurationInstance?.let {
                presenter = it as QrWebLoginPresenter
                presenter.attachView(this)
            }
        }

        ToolbarConfigurator().configure(this, CustomToolbar(this))
        ThemeApplier.apply(this)
    }

    override fun onDestroy() {
        // onDetach runs on every destroy, including configuration changes; in that case the next
        // instance then calls attachView on the same presenter.
        if (::presenter.isInitialized) {
            presenter.onDetach()
        }
        super.onDestroy()
    }

    /**
     * Keeps the presenter across a configuration change, or returns null if it was never set.
     */
    override fun onRetainCustomNonConfigurationInstance(): Any? = if (::presenter.isInitialized) presenter else null
}
