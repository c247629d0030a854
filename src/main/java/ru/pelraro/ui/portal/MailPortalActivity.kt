/*
 * Hosts the mail list inside a portal shell that can show several apps, and answers the callbacks
 * of the fragments, drawers, dialogs and toolbars around that list. onCreate builds a set of
 * helper objects, and most interface methods simply forward to them. The access processor and
 * interactor accessor come from RetainedStore, while the other helpers are rebuilt with each
 * activity instance. The toolbar, its manager and the current MailsFragment change as the portal
 * host reports fragments being shown, hidden and destroyed through appLifecycleListener. Theme
 * reloads run on resume, on each data change seen while resumed, and on logout.
 */
package ru.pelraro.ui.portal

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import com.my.mail.R
import java.lang.ref.WeakReference
import ru.pelraro.MailApplication
import ru.pelraro.analytics.MailAppDependencies
import ru.pelraro.view.toolbar.ToolbarScrollHelper
import ru.pelraro.arch.scope.ScopeOwner
import ru.pelraro.arch.store.retained.ObjectFactory
import ru.pelraro.arch.store.retained.RetainedStore
import ru.pelraro.config.ConfigurationInitializer
import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.data.entities.MailboxProfile
import ru.pelraro.theme.design.DesignManager
import ru.pelraro.design.theme.ThemeLoaderListener
import ru.pelraro.design.theme.ThemeType
import ru.pelraro.interactors.InteractorFactory
import ru.pelraro.logic.content.AccessCallBackHolder
import ru.pelraro.logic.content.AccessEventListener
import ru.pelraro.logic.content.AccessEventListenerOwner
import ru.pelraro.logic.content.AccessHost
import ru.pelraro.logic.content.CompositeAccessProcessor
import ru.pelraro.logic.content.ContentHolder
import ru.pelraro.logic.content.DataChangeObserver
import ru.pelraro.logic.content.MailContentService
import ru.pelraro.logic.content.OnMailItemSelectedListener
import ru.pelraro.logic.content.Permission
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.logic.content.impl.PendingAccessChecker
import ru.pelraro.logic.search.SearchAvailability
import ru.pelraro.mailapp.SplashScreenActivity
import ru.pelraro.portal.kit.activity.PortalKitActivity
import ru.pelraro.portal.kit.single.SingleMailAppActivity
import ru.pelraro.portalhost.core.apps.AppBean
import ru.pelraro.portalhost.core.backdrop.BackdropController
import ru.pelraro.portalhost.core.lifecycle.listener.AppLifecycleListener
import ru.pelraro.presentation.PresenterFactoryProvider
import ru.pelraro.snackbar.SnackbarHost
import ru.pelraro.snackbar.SnackbarParams
import ru.pelraro.ui.ActivityCallback
import ru.pelraro.ui.ActivityCallbacks
import ru.pelraro.ui.AvatarTutorialView
import ru.pelraro.ui.BaseMailActivity
import ru.pelraro.ui.BundleAnalyzer
import ru.pelraro.ui.portal.CoordinatorLayoutProvider
import ru.pelraro.ui.CustomToolbar
import ru.pelraro.ui.DrawerController
import ru.pelraro.ui.InteractorAccessorHost
import ru.pelraro.ui.MailsFragmentListener
import ru.pelraro.ui.MenuStateListener
import ru.pelraro.ui.OrientationProvider
import ru.pelraro.ui.ReplyCallbacks
import ru.pelraro.ui.RequestCode
import ru.pelraro.ui.SlideStackHost
import ru.pelraro.ui.ToolbarTagSetter
import ru.pelraro.ui.TutorialProvider
import ru.pelraro.ui.UserMessageDisplay
import ru.pelraro.ui.base.AccessProcessorDelegate
import ru.pelraro.ui.base.BaseViewImpl
import ru.pelraro.ui.base.FolderCallback
import ru.pelraro.ui.bottomsheet.BottomSheetManager
import ru.pelraro.ui.bottomsheet.BottomSheetManagerProvider
import ru.pelraro.ui.dialogs.FolderSelectionDialog
import ru.pelraro.ui.dialogs.UpdateCredentialsDialog
import ru.pelraro.ui.dialogs.result.ActivityResultHandler
import ru.pelraro.ui.fragments.InteractorAccessor
import ru.pelraro.ui.fragments.mailbox.AccountsDrawerFragment
import ru.pelraro.ui.fragments.mailbox.FolderNavigationHost
import ru.pelraro.ui.fragments.mailbox.FoldersDrawerFragment
import ru.pelraro.ui.fragments.mailbox.MailViewFragment
import ru.pelraro.ui.fragments.mailbox.MailsFragment
import ru.pelraro.ui.fragments.mailbox.MailsFragmentHost
import ru.pelraro.ui.fragments.mailbox.MailsPerformanceTracker
import ru.pelraro.ui.fragments.mailbox.newactions.NewActionsDrawer
import ru.pelraro.ui.fragments.tutorial.edit.EditModeTutorialSource
import ru.pelraro.ui.fragments.view.appbar.config.DefaultToolbarConfiguration
import ru.pelraro.ui.fragments.view.appbar.config.ToolbarConfiguration
import ru.pelraro.ui.fragments.view.appbar.manager.ToolbarManager
import ru.pelraro.ui.fragments.view.appbar.manager.ToolbarManagerFactory
import ru.pelraro.ui.fragments.view.appbar.manager.ToolbarManagerProvider
import ru.pelraro.ui.fragments.view.onboarding.OnboardingLauncher
import ru.pelraro.ui.fragments.view.onboarding.OnboardingStep
import ru.pelraro.ui.fragments.view.toolbar.bottom.BottomToolBarFactory
import ru.pelraro.ui.fragments.view.toolbar.bottom.BottomToolbar
import ru.pelraro.ui.navdrawer.DrawerInteractor
import ru.pelraro.ui.portal.router.PortalRouter
import ru.pelraro.ui.snackbars.CoordinatorSnackbarUpdater
import ru.pelraro.util.DarkThemeHandler
import ru.pelraro.util.DarkThemeUtils
import ru.pelraro.utils.Locator
import ru.pelraro.utils.TypeCasts
import ru.pelraro.utils.callbacks.ActivityCallbackHost
import ru.pelraro.utils.tracing.TraceManager

/**
 * Implements many callback interfaces at once, so fragments and views can reach it through
 * whichever one they need. Most overrides hold no logic of their own and pass the call to a helper
 * assigned in onCreate. Because those helpers are lateinit, any of these overrides throws
 * UninitializedPropertyAccessException if it is called before onCreate has assigned them.
 */
class MailPortalActivity : PortalKitActivity(), MailsFragmentHost, FolderNavigationHost, FolderCallback, FolderSelectionDialog.ResultListener, ActivityResultHandler, MailsFragmentListener, TutorialProvider, DrawerController, SlideStackHost, ReplyCallbacks, ToolbarManagerProvider, CoordinatorLayoutProvider, OrientationProvider, UserMessageDisplay, ToolbarTagSetter, AccessEventListenerOwner, OnMailItemSelectedListener, ActivityCallbacks, PortalMailScreen, InteractorAccessorHost, AccessHost, FolderOpener, DrawerOpener, MenuStateListener, SnackbarHost, MailContentService.LogoutListener, BottomSheetManagerProvider, ThemeLoaderListener, MailContentService.RefreshListener, ActivityCallbackHost {

    private lateinit var baseViewImpl: BaseViewImpl
    private lateinit var editModeTutorialProvider: EditModeTutorialSource
    private lateinit var bottomToolbar: BottomToolbar
    private lateinit var editModeTutorialListener: AvatarTutorialView
    private lateinit var navDrawerResolver: DrawerController
    private lateinit var dataManager: CommonDataManager
    private lateinit var drawerDelegate: DrawerInteractor
    private lateinit var accessProcessorDelegate: AccessProcessorDelegate
    private lateinit var toolbarConfiguration: ToolbarConfiguration
    private lateinit var darkThemeHandler: DarkThemeHandler
    private lateinit var accountsSelectionListener: ResponseHeadersParser
    private lateinit var fadeListener: ReplyCallbacks
    private lateinit var toolBarAnimator: ToolbarScrollHelper
    private lateinit var innerScrollLListenerDelegate: ToolbarScrollHelper.InnerScrollListener
    private lateinit var errorResolver: FolderCallback
    private lateinit var designManager: DesignManager
    private lateinit var themeLoaderListener: WeakReference<ThemeLoaderListener>
    private lateinit var uniqID: String
    private lateinit var mailsFragmentListener: MailsFragmentListener
    private lateinit var portalRouter: PortalRouter
    private lateinit var bundleAnalyzer: BundleAnalyzer
    private lateinit var snackbarUpdater: SnackbarHost
    /**
     * Replaced by setupDrawer and by each setupToolbar call, and set to null when the portal
     * reports any fragment destroyed, so readers must allow for null.
     */
    private var toolbarController: ToolbarManager? = null
    /**
     * Set from appLifecycleListener rather than looked up. Null until the portal first shows or
     * hides a MailsFragment, and set back to null when one is destroyed.
     */
    private var mailsFragment: MailsFragment? = null
    private var toolbar: CustomToolbar? = null

    /**
     * Registered in onResume and unregistered in onPause, so data changes reload the mail theme
     * only while the activity is in the foreground.
     */
    private val dataChangeListener: DataChangeObserver = object : DataChangeObserver() {
        override fun onChanged() {
            super.onChanged()
            applyTheme()
        }
    }

    private lateinit var changeMailboxContextDelegate: ChangeMailboxContextDelegate

    /**
     * Runs the pending access checks for the holder, then refreshes the mailbox context delegate.
     * It runs from onCreate and again from every onNewIntent.
     */
    private fun runAccessChecks(holder: ContentHolder) {
        PendingAccessChecker(this, dataManager).withAccessCallBack(holder).performChecks()
        changeMailboxContextDelegate.update()
    }

    private fun onAccessGranted(holder: ContentHolder) {
        dataManager.checkPinAccess()
    }

    /**
     * The holder is passed to runAccessChecks through perform. When the block actually runs
     * depends on AccessCallBackHolder.
     */
    private fun subscribeAccessCallback() {
        getAccessCallBackHolder().perform { holder -> runAccessChecks(holder) }
    }

    /**
     * Checks the PIN through the holder first, and only then clears the delegate's access state.
     */
    override fun recheckAccess() {
        getAccessCallBackHolder().perform { holder -> onAccessGranted(holder) }
        accessProcessorDelegate.resetAccessState()
    }

    /**
     * runOnUiThread runs the theme reload at once when called on the main thread, and otherwise
     * posts it there.
     */
    override fun onLogoutStarted() {
        runOnUiThread {
            onThemeRefresh()
        }
    }

    private fun onThemeRefresh() {
        applyTheme()
    }

    /**
     * An intent with the "extra_undo" extra goes to the current list, if there is one, before
     * access is checked again. When no MailsFragment is recorded, the undo extra is dropped.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent.hasExtra("extra_undo")) {
            getMailsFragment()?.handleUndoIntent(intent)
        }
        subscribeAccessCallback()
    }

    override fun getInteractorAccessor(): InteractorAccessor {
        return accessProcessorDelegate.getInteractorAccessor()
    }

    private fun getMailsFragment(): MailsFragment? {
        return mailsFragment
    }

    /**
     * Snackbar calls go to the MailsFragment while one is recorded, and otherwise to the
     * coordinator-based updater. That fallback is lateinit, so createSnackbarUpdater must have run
     * before a snackbar is needed while no list is recorded.
     */
    private fun getSnackbarUpdater(): SnackbarHost {
        return mailsFragment ?: snackbarUpdater
    }

    fun clearActionBar() {
        setSupportActionBar(null)
    }

    /**
     * Builds a manager with no toolbar view and attaches it to the activity. The first
     * setupToolbar call later replaces this manager with one bound to a real toolbar.
     */
    private fun setupDrawer() {
        toolbarController = ToolbarManagerFactory().createManager(this, toolbarConfiguration, null)
        toolbarController?.attach(this)
    }

    override fun restoreToolbar() {
        setupToolbar()
    }

    /**
     * A saved state bundle means the activity is being recreated, for example after rotation, so
     * the mail-list onboarding appears only on a fresh start.
     */
    private fun showInitialTutorial(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            OnboardingLauncher.show(this, OnboardingStep.MAIL_LIST)
        }
    }

    override fun getTutorialController(): EditModeTutorialSource = editModeTutorialProvider

    override fun getAvatarController(): AvatarTutorialView = editModeTutorialListener

    /**
     * Each call inflates a new toolbar layout, makes it the support action bar and builds a new
     * custom manager for it. Then it registers the toolbar with the portal host under the mail app
     * id. The toolbar!! and supportActionBar!! assertions throw if the layout lacks the toolbar
     * id.
     */
    private fun setupToolbar() {
        val content = View.inflate(this, R.layout.portal_mail_toolbar, null)
        toolbar = content.findViewById(com.vk.qr.R.id.toolbar)
        setSupportActionBar(toolbar)

        toolbar?.navigationIcon = null
        toolbarController = ToolbarManagerFactory().createCustomManager(this, toolbarConfiguration, toolbar!!)
        // Middle ellipsis keeps both ends of a long title visible.
        toolbar?.getTitleView()?.ellipsize = TextUtils.TruncateAt.MIDDLE
        toolbarController!!.updateToolbar()

        getAppHost().setToolbar(
                uniqID,
                content,
                PortalToolbar(supportActionBar!!, toolbarConfiguration, toolbarController!!,
                        SearchAvailability.from(this).isEnabled())
        )
    }

    private fun openFolder(folder: Long) {
        dataManager.selectFolder(folder)
    }

    /**
     * Closes the drawer and collapses the backdrop, when the host has one, before the folder is
     * selected in the data manager.
     */
    override fun onFolderChosen(folder: Long) {
        navDrawerResolver.closeDrawer()
        getAppHost().getBackdropController()?.collapse()
        openFolder(folder)
    }

    override fun closeDrawer() {
        navDrawerResolver.closeDrawer()
    }

    override fun onAppsUpdated() {
        super.onAppsUpdated()
        syncPortalApps()
    }

    override fun getBottomSheetManager(): BottomSheetManager {
        return getSheetManager()
    }

    /**
     * Only PLUS_ONE and GOOGLE_PAY count as payment requests. handleRequestResult uses this check
     * to forward those results to the list.
     */
    private fun isPaymentRequest(requestCode: RequestCode): Boolean {
        return requestCode == RequestCode.PLUS_ONE || requestCode == RequestCode.GOOGLE_PAY
    }

    /** The list hands on its action dialogs' results as dialog results. */
    override fun handleActivityResult(code: RequestCode, resultCode: Int, data: Intent?) = onDialogResult(code, resultCode, data)

    /**
     * Every dialog result first offers its data to the list for undo handling, whatever the
     * request code. Sign-in results are handled at most once, guarded by isDialogHandled. With
     * RESULT_OK, data!! throws if the intent is null, and the chosen action is read from
     * "extra_item_click_action". Any other result code counts as a cancel. onSignInFinished runs
     * in both cases.
     */
    override fun onDialogResult(requestCode: RequestCode?, resultCode: Int, data: Intent?) {
        getMailsFragment()?.handleUndoIntent(data)
        if (requestCode == RequestCode.SIGN_IN_DIALOG) {
            if (!accountsSelectionListener.isDialogHandled()) {
                if (resultCode == RESULT_OK) {
                    accountsSelectionListener.onCredentialsAction(
                            data!!
                                    .getSerializableExtra("extra_item_click_action") as UpdateCredentialsDialog.UpdateCredentialsActions?
                    )
                } else {
                    accountsSelectionListener.onSignInCancelled()
                }
                accountsSelectionListener.onSignInFinished()
            }
        }
    }

    /**
     * The return value tells onActivityResult whether to call super. PIN validation and
     * base-permission results are consumed here and return false. Every other code passes its data
     * to the list's undo handling and returns true. For example, GOOGLE_PAY first reaches
     * mailsFragment.onRequestResult, then falls into the else branch and returns true, so
     * super.onActivityResult also sees it.
     */
    fun handleRequestResult(requestCode: RequestCode, resultCode: Int, data: Intent?): Boolean {
        // Payment results are also passed on to the mails list
        if (isPaymentRequest(requestCode)) {
            mailsFragment?.onRequestResult(requestCode, resultCode, data)
        }
        when (requestCode) {
            RequestCode.VALIDATE_PIN -> {
                accessProcessorDelegate.onPinValidationResult(resultCode)
            }

            RequestCode.GET_BASE_PERMISSIONS -> {
                accessProcessorDelegate.onPermissionsResult(resultCode == RESULT_OK)
            }

            else -> {
                getMailsFragment()?.handleUndoIntent(data)
                return true
            }
        }
        getMailsFragment()?.handleUndoIntent(data)
        return false
    }

    override fun onAccountLongClick(mailboxProfile: MailboxProfile) {
        accountsSelectionListener.onAccountLongClick(mailboxProfile)
    }

    override fun onAccountClick(mailboxProfile: MailboxProfile) {
        accountsSelectionListener.onAccountClick(mailboxProfile)
    }

    override fun onAddAccountClick() {
        accountsSelectionListener.addAccount()
    }

    /**
     * The dialog is tagged with SIGN_IN_DIALOG, so its outcome comes back through onDialogResult.
     * commitAllowingStateLoss lets the dialog be added even after the state has been saved, but
     * such a transaction is not restored.
     */
    override fun showSignInDialog(profile: MailboxProfile?) {
        val signInDialog = UpdateCredentialsDialog.newInstance(this, profile)
        signInDialog.setRequestCode(RequestCode.SIGN_IN_DIALOG)
        supportFragmentManager.beginTransaction().add(signInDialog, "SignIn").commitAllowingStateLoss()
    }

    fun onFolderSelected(folder: MailBoxFolder?) {
        accessProcessorDelegate.onFolderSelected(folder)
    }

    override fun openDrawer(withAnimation: Boolean) {
        updateNavDrawer(withAnimation)
    }

    /**
     * The tag "account_drawer" is the same one dismissAccountDrawer uses to find this sheet again.
     */
    override fun openAccountDrawer() {
        getAppHost().getDrawerHost().show(AccountsDrawerFragment(), "account_drawer")
    }

    override fun openFoldersDrawer() {
        getAppHost().getDrawerHost().show(FoldersDrawerFragment(), "folders_drawer")
    }

    override fun openActionsDrawer() {
        getAppHost().getDrawerHost().show(NewActionsDrawer(), "actions_drawer")
    }

    override fun showFolder(folder: MailBoxFolder?) {
        errorResolver.showFolder(folder)
    }

    override fun showPermissions(permissions: List<Permission>?) {
        errorResolver.showPermissions(permissions)
    }

    override fun showLoading() {
        errorResolver.showLoading()
    }

    override fun hideLoading() {
        errorResolver.hideLoading()
    }

    override fun onFolderLoginCancelled(folder: MailBoxFolder) {
        errorResolver.onFolderLoginCancelled(folder)
    }

    override fun onSelectionChanged(from: Int, count: Int, reason: OnMailItemSelectedListener.SelectionChangedReason, shouldUpdateDataSet: Boolean) {
    }

    /**
     * The activity itself supplies no coordinator. The bottom toolbar instead gets its own
     * provider in onCreate, which returns the coordinator found after super.onCreate.
     */
    override fun getCoordinatorLayout(): CoordinatorLayout? {
        return null
    }

    /**
     * Starts tracing and both performance timers before any other work. The screen timer is
     * stopped in onResume, so it spans creation to the first resume. Every helper is assigned
     * before super.onCreate. Any override the base class calls during its own onCreate therefore
     * already finds its lateinit fields set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        TraceManager.from(applicationContext).startTracing()
        MailsPerformanceTracker.from(applicationContext).getListLoadTimer().start()
        MailsPerformanceTracker.from(applicationContext).getScreenTimer().start()
        DarkThemeUtils.applyNightMode(this)
        ConfigurationInitializer.initialize(this)
        darkThemeHandler = DarkThemeHandler(this)
        toolbarConfiguration = DefaultToolbarConfiguration(this)
        uniqID = getString(R.string.mail_app_adapter_id)
        dataManager = CommonDataManager.getInstance(applicationContext)
        // Both objects come from RetainedStore. The factories build new instances from this
        // activity's dataManager when the store supplies none.
        val accessProcessor: CompositeAccessProcessor = createAccessProcessor()
        val interactorAccessor: InteractorAccessor = createInteractorAccessor()
        baseViewImpl = BaseViewImpl(this, accessProcessor, dataManager, this)
        accessProcessorDelegate = AccessProcessorDelegate(accessProcessor, interactorAccessor, baseViewImpl)
        editModeTutorialListener = EditModeTutorialListener()
        editModeTutorialProvider = EditModeTutorialProvider()
        mailsFragmentListener = MailsFragmentListenerImpl(this, accessProcessorDelegate)
        val drawer = DrawerDelegate(getAppHost().getDrawerHost())
        drawerDelegate = drawer
        navDrawerResolver = NavDrawerResolver(drawer, getAppHost().getDrawerHost())
        // Gets the saved bundle as well, and writes its own state back in onSaveInstanceState.
        accountsSelectionListener = ResponseHeadersParser(this, this, this, getAccessCallBackHolder(), getAccountsHelper(), savedInstanceState)
        errorResolver = ErrorResolver(this)
        fadeListener = FadeListener(this)
        innerScrollLListenerDelegate = InnerScrollListenerDelegate()
        toolBarAnimator = ToolBarAnimatorImpl()
        val presenterFactory = PresenterFactoryProvider.create(this, InteractorFactory.create(this, ScopeOwner.from(this), getInteractorAccessor()))
        portalRouter = presenterFactory.createPortalRouter(accessProcessorDelegate.getAccessEventListener())
        bottomToolbar = BottomToolBarFactory(this)
                .create(accountsSelectionListener, fadeListener, presenterFactory, drawerDelegate, this)
        designManager = Locator.from(this).locate(DesignManager::class.java)
        // The theme loader receives only a weak reference to the activity, so the loader cannot
        // keep the activity reachable through that reference.
        themeLoaderListener = WeakReference(TypeCasts.cast(this, ThemeLoaderListener::class.java))
        // Added here and removed in onDestroy. The listener is a property initialised during
        // construction, so it already exists at this point.
        getAppHost().addAppLifecycleListener(appLifecycleListener)
        changeMailboxContextDelegate = ChangeMailboxContextDelegate(this, dataManager)
        bundleAnalyzer = BundleAnalyzer(this)
        super.onCreate(savedInstanceState)
        // Looked up after super.onCreate. The anonymous provider below returns this single
        // captured reference.
        val coordinatorLayout = findViewById<CoordinatorLayout>(R.id.coordinator_layout)
        setupDrawer()
        showInitialTutorial(savedInstanceState)
        designManager = Locator.from(this).locate(DesignManager::class.java)
        bottomToolbar.attachContainer(getBottomBarContainer())
        bottomToolbar.setup(this, navDrawerResolver, object : CoordinatorLayoutProvider {
            override fun getCoordinatorLayout(): CoordinatorLayout? {
                return coordinatorLayout
            }
        }, savedInstanceState, getAppHost())
        designManager.getThemeLoader()
                .loadTheme(ThemeType.MAIL, themeLoaderListener)
        // Access checks start last, once every delegate they may use has been assigned.
        ActivityCallback.notifyCreated(this)
        subscribeAccessCallback()
    }

    /**
     * Access state is cleared before the delegate hears onResumed. The data observer is registered
     * here, and a theme reload runs right away rather than waiting for the next data change.
     */
    override fun onResume() {
        super.onResume()
        accessProcessorDelegate.resetAccessState()
        BaseMailActivity.updateOrientation(this)
        accessProcessorDelegate.onResumed()
        darkThemeHandler.applyIfChanged()
        dataManager.registerObserver(dataChangeListener)
        applyTheme()
        bottomToolbar.onResume()
        MailsPerformanceTracker.from(applicationContext).getScreenTimer().stop()
        // LOG_TAG is the key under which the fragment manager is attached to the data manager.
        dataManager.attachFragmentManager(LOG_TAG, supportFragmentManager)
    }

    override fun getListPosition(): Int {
        return mailsFragmentListener.getListPosition()
    }

    override fun onSelectionCleared() {}

    override fun onMailsListHidden() {
        mailsFragmentListener.onMailsListHidden()
    }

    override fun onMessageLoaded(event: MailViewFragment.GetMessageEvent) {
        mailsFragmentListener.onMessageLoaded(event)
    }

    override fun onSelectionModeChanged(selection: Boolean) {}

    override fun onMailsListShown() {
        mailsFragmentListener.onMailsListShown()
    }

    override fun onMailsRefreshRequested() {
        mailsFragmentListener.onMailsRefreshRequested()
    }

    override fun getListOffset(): Int {
        return mailsFragmentListener.getListOffset()
    }

    override fun getToolbarConfiguration(): ToolbarConfiguration {
        return toolbarConfiguration
    }

    override fun isListEmpty(): Boolean {
        return mailsFragmentListener.isListEmpty()
    }

    override fun isInEditMode(): Boolean {
        return mailsFragmentListener.isInEditMode()
    }

    override fun getToolbarManager(): ToolbarManager? {
        return toolbarController
    }

    fun updateNavDrawer(withAnimation: Boolean) {
        navDrawerResolver.openDrawer(withAnimation)
    }

    /**
     * Back is offered in order to the visible list, then used to return from a sub-folder to the
     * root, then to the bottom toolbar, and only then to the base class. For example, with folder
     * 5 open, a visible list and nothing consumed, back opens folder 0 and the activity stays.
     */
    override fun onBackPressed() {
        val fragment = getMailsFragment()
        if (fragment?.isVisible == true) {
            if (fragment.onBackPressed()) return
            if (!isRootFolder()) {
                openFolder(ROOT_FOLDER_ID)
                return
            }
        }
        if (bottomToolbar.onBackPressed()) return

        super.onBackPressed()
    }

    override fun getToolbarScrollHelper(): ToolbarScrollHelper {
        return toolBarAnimator
    }

    override fun getInnerScrollListener(): ToolbarScrollHelper.InnerScrollListener {
        return innerScrollLListenerDelegate
    }

    override fun getDrawerInteractor(): DrawerInteractor {
        return drawerDelegate
    }

    override fun setToolbarTag(tag: String?) {
        toolbar?.tag = tag
    }

    /**
     * Reports the stop to analytics after the base class has handled onStop.
     */
    override fun onStop() {
        super.onStop()
        MailAppDependencies.analytics(this).sendOnStopMailPortalActivity()
    }

    /**
     * Tears down the delegates and removes the lifecycle listener that onCreate added, after the
     * base class has run onDestroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        accessProcessorDelegate.onDestroy()
        bottomToolbar.onDestroy()
        accountsSelectionListener.release()
        getAppHost().removeAppLifecycleListener(appLifecycleListener)
    }

    /**
     * Converts the raw int into a RequestCode. super is only called when handleRequestResult
     * returns true.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val requestCodeObj = RequestCode.from(requestCode)
        if (handleRequestResult(requestCodeObj, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Mirrors onResume. Access state is cleared and the data observer removed before the base
     * class pauses, so no theme reload runs while paused.
     */
    override fun onPause() {
        accessProcessorDelegate.resetAccessState()
        dataChangeListener.also { dataManager.unregisterObserver(it) }
        super.onPause()
    }

    /**
     * The bottom toolbar and accountsSelectionListener write their state here. onCreate reads it
     * back through bottomToolbar.setup and the ResponseHeadersParser constructor.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        bottomToolbar.saveState(outState)
        accountsSelectionListener.saveState(outState)
        bundleAnalyzer.analyze(outState)
    }

    override fun updateCounter(counter: Long) {
        bottomToolbar.updateCounter(counter)
    }

    override fun onAccepted() {
        fadeListener.onAccepted()
    }

    override fun onDeclined() {
        fadeListener.onDeclined()
    }

    override fun retryAccessCheck() {
        accessProcessorDelegate.retryAccessCheck()
    }

    override fun hasPendingAccess(): Boolean {
        return accessProcessorDelegate.hasPendingAccess()
    }

    override fun getAccessEventListener(): AccessEventListener {
        return accessProcessorDelegate.getAccessEventListener()
    }

    override fun getAccessCallBackHolder(): AccessCallBackHolder {
        return accessProcessorDelegate.getAccessCallBackHolder()
    }

    override fun getBackdropController(): BackdropController? {
        return getAppHost().getBackdropController()
    }

    override fun getOrientation(): Int {
        return resources.configuration.orientation
    }

    /**
     * Uses the same adapter id string as uniqID, so the host switches the menu of the mail app
     * entry.
     */
    override fun onMenuStateChanged(enabledMenu: Boolean) {
        val adapterId = getString(R.string.mail_app_adapter_id)
        getAppHost().setMenuEnabled(adapterId, enabledMenu)
    }

    override fun openSingleApp(appId: String) {
        startActivity(SingleMailAppActivity.newIntent(this, appId))
    }

    override fun onAppBeanUpdated(bean: AppBean) {
        getAppsManager().update(bean)
    }

    override fun updateBottomToolbar() {
        bottomToolbar.update(this, navDrawerResolver, getAppHost())
    }

    private fun applyTheme() {
        designManager.getThemeLoader().reloadTheme(ThemeType.MAIL, themeLoaderListener)
    }

    override fun updateSnackbar(oldSnackbar: SnackbarParams, newSnackbar: SnackbarParams) {
        getSnackbarUpdater().updateSnackbar(oldSnackbar, newSnackbar)
    }

    /**
     * Finds the coordinator and stores the updater in snackbarUpdater. From then on it is the
     * fallback target of getSnackbarUpdater and the only target of showMessage.
     */
    override fun createSnackbarUpdater(): SnackbarHost? {
        val coordinatorLayout = findViewById<CoordinatorLayout>(R.id.coordinator_layout)
        snackbarUpdater = CoordinatorSnackbarUpdater(coordinatorLayout, layoutInflater, this, R.id.coordinator_bottom_app_bar)
        return snackbarUpdater
    }

    override fun hideSnackbar(params: SnackbarParams) {
        getSnackbarUpdater().hideSnackbar(params)
    }

    override fun showSnackbar(params: SnackbarParams): Boolean {
        return getSnackbarUpdater().showSnackbar(params)
    }

    /**
     * Always goes through the coordinator updater, even while a MailsFragment is recorded. It
     * throws if createSnackbarUpdater has not run.
     */
    override fun showMessage(message: String) {
        snackbarUpdater.showSnackbar(SnackbarParams().setMessage(message, SnackbarParams.TextAlignment.CENTER))
    }

    /**
     * When no other profile remains, the splash screen runs the logout with the current login,
     * which is null when the profile is null, and this activity finishes. Otherwise the theme is
     * reloaded for the profile that stays.
     */
    override fun onLogout(currentProfile: MailboxProfile?, hasNextProfile: Boolean) {
        if (!hasNextProfile) {
            SplashScreenActivity.startLogout(this, currentProfile?.login)
            finish()
        } else {
            applyTheme()
        }
    }

    /**
     * The root is the folder with ROOT_FOLDER_ID (0), checked against the data manager's current
     * content operations.
     */
    private fun isRootFolder(): Boolean {
        return dataManager.getContentOps().folderId == ROOT_FOLDER_ID
    }

    fun getDataManager(): MailContentService {
        return dataManager
    }

    /**
     * The cast assumes the application object is MailApplication, and throws ClassCastException
     * otherwise.
     */
    private fun syncPortalApps() {
        (application as MailApplication).pushComponent.pusherTransport.syncPortalAppsIfNeeded()
    }

    private fun createInteractorAccessor(): InteractorAccessor {
        return RetainedStore.get(this, InteractorAccessor::class.java, object : ObjectFactory<InteractorAccessor> {
            override fun create(): InteractorAccessor {
                return InteractorAccessor(dataManager)
            }
        })
    }

    private fun createAccessProcessor(): CompositeAccessProcessor {
        return RetainedStore.get(this, CompositeAccessProcessor::class.java, object : ObjectFactory<CompositeAccessProcessor> {
            override fun create(): CompositeAccessProcessor {
                return CompositeAccessProcessor()
            }
        })
    }

    /**
     * Keeps mailsFragment, toolbar and toolbarController in step with what the portal host
     * displays. Only MailsFragment instances are recorded as the current list.
     */
    private val appLifecycleListener: AppLifecycleListener = object : AppLifecycleListener {
        override fun onAppSelected(appId: String) {
            // Rebuilds the toolbar only when the selected app is this mail app, as identified by
            // uniqID.
            if (uniqID == appId) {
                setupToolbar()
            }
        }

        // Records the list and rebuilds the toolbar before telling the fragment it is shown in the
        // portal.
        override fun onFragmentShown(appId: String, appFragment: Fragment) {
            if (appFragment is MailsFragment) {
                mailsFragment = appFragment
                setupToolbar()
                appFragment.onShownInPortal()
            }
        }

        // Clears the support action bar when the list is hidden. setupToolbar installs a new one
        // when the list is shown again.
        override fun onFragmentHidden(appId: String, appFragment: Fragment) {
            if (appFragment is MailsFragment) {
                mailsFragment = appFragment
                clearActionBar()
            }
        }

        // The toolbar references are cleared for every destroyed fragment, whatever its type or
        // app id. Only the list reference depends on the fragment being a MailsFragment.
        override fun onFragmentDestroyed(appId: String, appFragment: Fragment) {
            if (appFragment is MailsFragment) {
                mailsFragment = null
            }
            toolbar = null
            toolbarController = null
        }
    }

    /**
     * Finds the sheet by the "account_drawer" tag used in openAccountDrawer. Nothing happens when
     * no fragment holds that tag, and the cast throws if a fragment of another type does.
     */
    override fun dismissAccountDrawer() {
        val fragment = getAppHost().getDrawerHost().findFragment("account_drawer") as AccountsDrawerFragment?
        fragment?.dismissSheet()
    }

    companion object {
        /**
         * Folder id 0 is treated as the root, both by isRootFolder and by the back handling.
         */
        private const val ROOT_FOLDER_ID = 0L
        private const val LOG_TAG = "MailPortalActivity"
    }
}
