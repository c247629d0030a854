/*
 * Hosts one portal app inside a single activity, chosen by the app id in the launch intent.
 * onCreate inflates the layout, then sets up the main toolbar, theme and snackbar host, and
 * attaches the lifecycle helper with the callbacks object. It adds the app's fragment only on
 * first creation. The callbacks object routes an app's own toolbar back into attachToolbar, which
 * inserts it below the main toolbar. Snackbar calls are delegated to an updater that onCreate
 * creates, so they need onCreate to have run first.
 */
package ru.pelraro.portal.kit.single

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.vk.qr.R

import ru.pelraro.apps.registry.lifecycle.LifecycleHelper
import ru.pelraro.portal.app.adapter.AppCallbacks
import ru.pelraro.portal.app.adapter.AppInfo
import ru.pelraro.portal.app.adapter.AppInjectorOwner
import ru.pelraro.portal.app.adapter.FragmentPortalApp
import ru.pelraro.portal.app.adapter.PortalApp
import ru.pelraro.portal.core.AppRegistry
import ru.pelraro.snackbar.SnackbarHost
import ru.pelraro.snackbar.SnackbarParams
import ru.pelraro.snackbar.SnackbarUpdater
import ru.pelraro.ui.BaseMailActivity
import ru.pelraro.ui.CustomToolbar
import ru.pelraro.ui.fragments.view.toolbar.controller.ToolbarConfigurationProvider
import ru.pelraro.ui.fragments.view.theme.ThemeApplier
import ru.pelraro.ui.fragments.view.appbar.config.ToolbarConfiguration
import ru.pelraro.ui.fragments.view.toolbar.controller.ThemeConfigToolbarConfigFactory
import ru.pelraro.ui.fragments.view.toolbar.controller.ToolbarControllerFactory

class SingleMailAppActivity : BaseMailActivity(), ToolbarConfigurationProvider, AppInjectorOwner,
        SingleAppCallbacks.ToolbarInjector, SnackbarHost {

    companion object {
        @JvmStatic
        fun newIntent(context: Context, appId: String): Intent {
            return buildIntent(context, appId)
        }

        /**
         * The app id goes under "extra_service_name" and the optional parameter under
         * "extra_parameter". getServiceApp and getParcelableParameter read these same keys back,
         * so the names must match.
         */
        fun buildIntent(context: Context, appId: String, parameter: Parcelable? = null): Intent {
            return Intent(context, SingleMailAppActivity::class.java).apply {
                putExtra("extra_service_name", appId)
                putExtra("extra_parameter", parameter)
            }
        }
    }

    /**
     * Assigned in setupToolbar. Because it is lateinit, calling getToolbarConfiguration before
     * that throws.
     */
    private lateinit var toolbarConfiguration: ToolbarConfiguration
    private lateinit var mainToolbar: CustomToolbar
    /**
     * Holds the app toolbar currently in the root view, so a later attachToolbar can remove it
     * first. It is null until a toolbar is attached.
     */
    private var extraToolbar: View? = null
    /**
     * Created in onCreate after setupToolbar, and every snackbar override forwards to it.
     */
    private lateinit var snackbarUpdater: SnackbarHost
    /**
     * Passes this activity as the ToolbarInjector, so app toolbars come back through
     * attachToolbar.
     */
    private val appCallbacks: AppCallbacks = SingleAppCallbacks(this)
    private val lifecycleHelper = LifecycleHelper()

    private fun getParcelableParameter(intent: Intent?): Parcelable? {
        return intent?.getParcelableExtra("extra_parameter")
    }

    /**
     * Looks the app up in the registry map again on every call. A missing or blank id, or an id
     * absent from the map, gives null.
     */
    private fun getServiceApp(): PortalApp? {
        val serviceName = intent.getStringExtra("extra_service_name")
        if (serviceName.isNullOrBlank()) {
            return null
        }
        return AppRegistry.repositoryInterface.getAppsById()[serviceName]
    }

    private fun setupToolbar() {
        // Built before the controller below reads it back through getToolbarConfiguration.
        toolbarConfiguration = ThemeConfigToolbarConfigFactory(applicationContext).create()
        mainToolbar = findViewById(R.id.toolbar)
        val isToolbarVisible = isMainToolbarVisible()
        when (isToolbarVisible) {
            true -> {
                mainToolbar.visibility = View.VISIBLE
                setSupportActionBar(mainToolbar)
                val serviceApp = getServiceApp()
                // Only an AppInfo supplies a title resource, so any other app, or no app, gets an
                // empty title.
                when (serviceApp) {
                    is AppInfo -> supportActionBar?.title = getString(serviceApp.titleRes())
                    else -> supportActionBar?.title = ""
                }
                val uiControllerFactory = ToolbarControllerFactory()
                val uiController = uiControllerFactory.create(this, mainToolbar, getToolbarConfiguration())
                supportActionBar?.setHomeAsUpIndicator(uiController.style().navigationIcon())
            }
            else -> {
                // With the host toolbar gone, attachToolbar may later make the app's own toolbar
                // the action bar.
                mainToolbar.visibility = View.GONE
            }
        }
    }

    private fun applyTheme() {
        ThemeApplier.apply(this)
    }

    private fun isMainToolbarVisible(): Boolean {
        // When no app is found, the host toolbar counts as hidden.
        return getServiceApp()?.useHostToolbar() ?: false
    }

    private fun createFragment(app: PortalApp): Fragment {
        // Fragment apps receive the intent's parcelable parameter, and other apps are created
        // without it.
        if (app is FragmentPortalApp) {
            return app.createFragmentFor(getParcelableParameter(intent))
        }
        return app.createFragment()
    }

    override fun attachToolbar(toolbar: View) {
        val root = findViewById<ViewGroup>(com.my.mail.R.id.root)
        // The previous app toolbar is removed before the new one is added, so the root holds at
        // most one.
        extraToolbar?.let {
            root.removeView(it)
        }
        extraToolbar = toolbar
        // The app's toolbar goes right below the main toolbar
        root.addView(toolbar, root.indexOfChild(mainToolbar) + 1)
        // The app toolbar becomes the support action bar only when the host toolbar is hidden and
        // the view is an androidx Toolbar. The up icon still comes from a controller built over
        // mainToolbar.
        if (!isMainToolbarVisible()) {
            if (toolbar is Toolbar) {
                setSupportActionBar(toolbar)
                val uiControllerFactory = ToolbarControllerFactory()
                val uiController = uiControllerFactory.create(this, mainToolbar, getToolbarConfiguration())
                supportActionBar?.setHomeAsUpIndicator(uiController.style().navigationIcon())
            }
        }
    }

    override fun updateSnackbar(oldState: SnackbarParams, newState: SnackbarParams) {
        snackbarUpdater.updateSnackbar(oldState, newState)
    }

    override fun showSnackbar(params: SnackbarParams): Boolean {
        return snackbarUpdater.showSnackbar(params)
    }

    override fun hideSnackbar(params: SnackbarParams) = snackbarUpdater.hideSnackbar(params)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set first, because setupToolbar, the snackbar updater and
        // attachToolbar all look up views in it.
        setContentView(com.my.mail.R.layout.single_mail_app_activity)
        setupToolbar()
        applyTheme()
        snackbarUpdater = SnackbarUpdater(findViewById(com.my.mail.R.id.root), LayoutInflater.from(this), this, null)
        lifecycleHelper.attach(this, appCallbacks)
        // After recreation the fragment manager restores the existing fragment, so the fragment is
        // added only on first creation.
        if (savedInstanceState == null) {
            val serviceApp = getServiceApp()
            serviceApp?.let {
                supportFragmentManager.beginTransaction()
                        .replace(R.id.container, createFragment(serviceApp))
                        .commit()
            }
        }
        val serviceApp = getServiceApp()
        if (serviceApp is AppInfo) {
            // Lifecycle is attached on every creation, since each instance has its own helper.
            serviceApp.attachLifecycle(lifecycleHelper)
        }
    }

    override fun onDestroy() {
        // Released before super.onDestroy, pairing with the attach in onCreate.
        lifecycleHelper.release()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up arrow behaves like the back button.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onStart() {
        super.onStart()
        // The app is notified on every start and stop; when no app resolves, nothing happens.
        getServiceApp()?.onAppStarted()
    }

    override fun onStop() {
        super.onStop()
        getServiceApp()?.onAppStopped()
    }

    override fun getToolbarConfiguration(): ToolbarConfiguration {
        return toolbarConfiguration
    }

    override fun showSnackbarForResult(params: SnackbarParams): Boolean {
        // Always reports true, whatever the updater did with the request.
        snackbarUpdater.showSnackbarForResult(params)
        return true
    }

    override fun getAppInjector(): AppCallbacks {
        return appCallbacks
    }
}
