/*
 * Wires one activity to the portal. The app host, the apps registry and the bottom bar come up in
 * onCreate, and the mail list and mail view run through this screen's own host interfaces. A mail
 * opened from the list is added over the app container together with its reply menu as one back
 * stack entry, and Previous and Next buttons replace it with a neighbour. The registry is attached
 * in onCreate and its router is reset in onDestroy. Subclasses supply openSingleApp and may hook
 * into onAppsUpdated and createSnackbarUpdater.
 */
package ru.pelraro.portal.kit.activity

import android.os.Bundle
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.my.mail.R
import ru.pelraro.gesture.drag.capture.DragCapturer
import ru.pelraro.logic.content.AccessEventListenerOwner
import ru.pelraro.logic.content.AccessHost
import ru.pelraro.logic.content.ContentStorage
import ru.pelraro.portal.core.AppRegistry
import ru.pelraro.portal.core.view.KitView
import ru.pelraro.portalhost.core.accounts.AccountsHelper
import ru.pelraro.portalhost.core.apps.AppsManager
import ru.pelraro.portalhost.core.host.AppHost
import ru.pelraro.snackbar.SnackbarHost
import ru.pelraro.ui.DragCapturerHost
import ru.pelraro.ui.DrawerController
import ru.pelraro.ui.MailViewProvider
import ru.pelraro.ui.MessageListHost
import ru.pelraro.ui.TitleHost
import ru.pelraro.ui.bottomsheet.BottomSheetManager
import ru.pelraro.ui.dialogs.manager.DialogManager
import ru.pelraro.ui.ToolbarAnimatorFactory
import ru.pelraro.ui.fragments.mailbox.AccessComponent
import ru.pelraro.ui.fragments.mailbox.BaseReplyMenuFragment
import ru.pelraro.ui.fragments.mailbox.MailViewReplyMenuFragment
import ru.pelraro.ui.fragments.mailbox.FastReplyHost
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyMode
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyParams
import ru.pelraro.view.toolbar.ToolbarScrollHelper
import ru.pelraro.logic.header.HeaderInfo
import ru.pelraro.ui.fragments.mailbox.MailViewFragment
import ru.pelraro.ui.fragments.mailbox.MailListNavigation
import ru.pelraro.ui.fragments.mailbox.MailsAbstractFragment
import ru.pelraro.ui.readmail.ReadMailController

/**
 * The screen of the portal: it hosts the portal's main app (the app id and fragment class are
 * the resources portal_kit_main_app_id and portal_kit_main_app_fragment) with its toolbar, its
 * drawers and a bottom bar. The host is usable from construction on, so a subclass may take it
 * and register its listeners before calling super.onCreate; fragments restored by super.onCreate
 * are then reported to them.
 * The hosted fragments' access events run through the screen's own access handling (its
 * [AccessHost] and [AccessEventListenerOwner] members): it is their [AccessComponent] and
 * [DialogManager].
 */
abstract class PortalKitActivity : AppCompatActivity(), AccessComponent, DialogManager, AccessHost, AccessEventListenerOwner,
        MessageListHost, ReadMailController, DragCapturerHost, TitleHost, BaseReplyMenuFragment.ReplyActionsListener,
        FastReplyHost, ToolbarAnimatorFactory, MailViewProvider, KitView {

    /**
     * One capturer for the screen's whole life, handed out through getDragCapturer.
     */
    private val dragCapturer = DragCapturer()

    /**
     * Built while the activity is constructed, before onCreate. The fragment manager is passed as
     * a function, so it is read only when a drawer is shown. The menu callback invalidates the
     * options menu, which makes onPrepareOptionsMenu run again.
     */
    private val appHost = PortalAppHost(
            FragmentDrawerHost({ supportFragmentManager }, R.id.portal_drawer_container),
            R.id.portal_app_container
    ) { invalidateOptionsMenu() }

    /**
     * Each update of the apps list calls onAppsUpdated.
     */
    private val appsManager = AppsManager { onAppsUpdated() }

    /**
     * Made on the first call to getSheetManager.
     */
    private val bottomSheets by lazy { BottomSheetManager(supportFragmentManager) }

    /**
     * Lazy, because applicationContext is only available once the activity is attached to its
     * context.
     */
    private val portalAccounts by lazy { AccountsHelper(applicationContext) }

    override fun onCreate(savedInstanceState: Bundle?) {
        // false: only this manager's fragments are followed, not their child fragments.
        supportFragmentManager.registerFragmentLifecycleCallbacks(appHost.fragmentCallbacks, false)
        super.onCreate(savedInstanceState)
        // The layout must be set before any of the findViewById calls below.
        setContentView(R.layout.portal_kit_activity)
        appHost.attachToolbarContainer(findViewById(R.id.portal_toolbar_container))
        // Called after setContentView, so a subclass can find its views here.
        createSnackbarUpdater()
        // -1 and 1 are the steps that openNeighbourMail takes through the list: previous and next.
        findViewById<View>(R.id.read_previous).setOnClickListener { openNeighbourMail(-1) }
        findViewById<View>(R.id.read_next).setOnClickListener { openNeighbourMail(1) }
        val mainAppId = getString(R.string.portal_kit_main_app_id)
        AppRegistry.attachKitView(this)
        AppRegistry.setAppId(mainAppId)
        // The app is selected before its fragment is added, so a toolbar that the app sets while
        // starting shows at once.
        appHost.selectApp(mainAppId)
        // Runs on every creation, including after a restore, because the buttons are made in code
        // and are not part of the inflated layout.
        showPortalApps(mainAppId)
        // Only on a first start. After a restore the fragment manager brings the app fragment back
        // itself, and adding it again would put a second one in the container. The open-app extra
        // is also read only here, so a rotation does not reopen the app.
        if (savedInstanceState == null) {
            // The main app's screen is the one of the app registered under its id, if any.
            val fragment = AppRegistry.repositoryInterface.getAppsById()[mainAppId]?.createFragment()
                    ?: supportFragmentManager.fragmentFactory
                    .instantiate(classLoader, getString(R.string.portal_kit_main_app_fragment))
            // Added without a back stack entry, so Back never removes the main app, and popping
            // the whole stack leaves it in place.
            supportFragmentManager.beginTransaction()
                    .add(R.id.portal_app_container, fragment, mainAppId)
                    .commit()
            // An app that the launcher was asked to open (open_app_id_extra) opens over the portal.
            intent.getStringExtra("open_app_id_extra")
                    ?.takeIf { it != mainAppId && AppRegistry.isAppAvailable(it) }
                    ?.let { openSingleApp(it) }
        }
    }

    /**
     * The portal's registered apps in their order, a button each: the main app shows its screen
     * again (an open mail closes), another app opens on a screen of its own.
     */
    private fun showPortalApps(mainAppId: String) {
        val bar = findViewById<LinearLayout>(R.id.portal_apps)
        // Iterates in the map's order, which is the order the buttons appear in.
        AppRegistry.repositoryInterface.getAppsById().values.forEach { app ->
            val button = Button(this)
            // Example: the main app's button reads app_name, and every other button shows its
            // app's own name.
            button.text = if (app.id == mainAppId) getString(R.string.app_name) else app.name
            button.setOnClickListener {
                if (app.id == mainAppId) {
                    // Pops every back stack entry: open mails and drawers shown in the container
                    // go, while the main app, added without an entry, stays.
                    supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                } else {
                    openSingleApp(app.id)
                }
            }
            // Width 0 with weight 1 makes the buttons share the bar equally; for example, four
            // apps take a quarter each.
            bar.addView(button, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        // Sent once per creation, after the buttons exist.
        AppRegistry.sendAppsImpressions()
    }

    override fun onDestroy() {
        AppRegistry.resetRouter()
        super.onDestroy()
        // Unregistered after super.onDestroy, which destroys the fragments, so listeners still
        // hear that the app fragment's view and the fragment are destroyed.
        supportFragmentManager.unregisterFragmentLifecycleCallbacks(appHost.fragmentCallbacks)
    }

    /** The menu of the selected app is enabled or disabled as the app asked (AppHost.setMenuEnabled). */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // When no app is selected, the menu counts as enabled.
        val enabled = appHost.isMenuEnabled(appHost.selectedAppId)
        // Every item gets the same state, so the menu is either all on or all off.
        for (i in 0 until menu.size()) {
            menu.getItem(i).isEnabled = enabled
        }
        return super.onPrepareOptionsMenu(menu)
    }

    fun getAppHost(): AppHost = appHost

    fun getAppsManager(): AppsManager = appsManager

    /** Shows this screen's bottom sheets. */
    fun getSheetManager(): BottomSheetManager = bottomSheets

    fun getAccountsHelper(): AccountsHelper = portalAccounts

    /** The hosted fragments' events go to [getAccessEventListener]; their refusals are answered as this screen's. */
    override fun getContentStorage(): ContentStorage = ContentStorage.of(getAccessEventListener(), this)

    /** The container at the bottom of the screen, under the app, where a bottom bar goes. */
    fun getBottomBarContainer(): ViewGroup = findViewById(R.id.coordinator_bottom_app_bar)

    /** Called when the apps of the portal changed (AppsManager.update). */
    open fun onAppsUpdated() {
    }

    /**
     * Called once the layout is set, to make what shows this screen's snackbars; null for a
     * screen without them.
     */
    open fun createSnackbarUpdater(): SnackbarHost? = null

    /** Opens the app [appId] on a screen of its own. */
    abstract fun openSingleApp(appId: String)

    override fun getDragCapturer(): DragCapturer = dragCapturer

    override fun setToolbarTitle(title: String) {
        // Does nothing when the screen has no action bar.
        supportActionBar?.title = title
    }

    /** The portal shows the list alone; a message opens over it. */
    override fun isTwoPane(): Boolean = false

    /**
     * Gives 0 until the container has been laid out.
     */
    override fun getToolbarHeight(): Int = findViewById<View>(R.id.portal_toolbar_container).height

    /**
     * Opens the drawer only when a subclass implements DrawerController; otherwise Home does
     * nothing.
     */
    override fun onHomePressed() {
        (this as? DrawerController)?.openDrawer(true)
    }

    override fun onProtectedMailShown(messageId: String) {
    }

    /** The reply menu works once the message is there; reply all shows when it went to several. */
    override fun onMailViewReady(mailId: String?) {
        // lastOrNull picks the newest reply menu, the one over the mail just opened. If no reply
        // menu is open, nothing happens.
        supportFragmentManager.fragments.filterIsInstance<MailViewReplyMenuFragment>().lastOrNull()?.apply {
            setShowReplyAll(true)
            setEnabled(true)
        }
    }

    /** The message view's header starts below the toolbar that lies over it. */
    override fun getTopPadding(isBlurApplied: Boolean): Int = getToolbarHeight()

    override fun requestMessage(event: MailViewFragment.GetMessageEvent) {
        // A thread of several mails, or a search's mail, opens on its own screen: by the intent its
        // header names, while a screen of the app takes it (a folder's mail has none).
        val intent = event.headerInfo.getViewActivityIntent(this)
        // resolveActivity is null when no activity takes the intent; only then does the mail open
        // on this screen.
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
            return
        }
        // One pane: the message view opens over the list (back returns to it) and loads the
        // message the list asked for.
        val fragment = MailViewFragment()
        // The header goes into the arguments, so a recreated view still knows its mail.
        fragment.arguments = Bundle().apply {
            putParcelable("extra_mail_header_info", event.headerInfo)
            putBoolean("extra_is_primary_fragment", true)
        }
        // The toolbar shows no folder's name over a message (the read screen's title is empty too);
        // Back gives the list its title again.
        val listTitle = supportActionBar?.title
        supportActionBar?.title = ""
        // Runs on every back stack change but acts only once the last MailViewFragment is gone,
        // then removes itself, so listeners do not pile up over many opened mails. Example: Next
        // pops the open mail, and this listener restores the title, hides the buttons and removes
        // itself. The new mail's call then saves the title again and adds a fresh listener.
        supportFragmentManager.addOnBackStackChangedListener(object : FragmentManager.OnBackStackChangedListener {
            override fun onBackStackChanged() {
                if (supportFragmentManager.fragments.none { it is MailViewFragment }) {
                    supportActionBar?.title = listTitle
                    findViewById<View>(R.id.read_navigation).visibility = View.GONE
                    supportFragmentManager.removeOnBackStackChangedListener(this)
                }
            }
        })
        // Its reply menu lies over its bottom; Back takes both away.
        val replyMenu = MailViewReplyMenuFragment()
        // Both fragments go in one transaction with one back stack entry, so a single Back removes
        // both.
        supportFragmentManager.beginTransaction()
            .add(R.id.portal_app_container, fragment)
            .add(R.id.portal_app_container, replyMenu)
            .addToBackStack(null)
            .commit()
        // Runs the transaction now, so the view is in place before the event that loads it is
        // sent.
        supportFragmentManager.executePendingTransactions()
        // The buttons show only while a mail is open; the back stack listener hides them again.
        findViewById<View>(R.id.read_navigation).visibility = View.VISIBLE
        // A fresh event carries the new view fragment and the same header through the access
        // handling.
        getAccessEventListener().onAccessEvent(MailViewFragment.GetMessageEvent(fragment, event.headerInfo, false))
    }

    /** Previous/Next over the open mail: the list's mail before or after it opens in its place. */
    private fun openNeighbourMail(step: Int) {
        // Nothing happens when there is no list.
        val list = supportFragmentManager.fragments.filterIsInstance<MailsAbstractFragment>().firstOrNull() ?: return
        // The header is read before the pop, which removes the view that holds it. A null
        // neighbour leaves the open mail as it is.
        val header = MailListNavigation.neighbour(list, getMailViewFragment()?.headerInfo, step) ?: return
        // Immediate, so the old view and reply menu are gone before the new ones are added, and
        // getMailViewFragment then finds only the new view.
        supportFragmentManager.popBackStackImmediate()
        // May also leave for another activity, as requestMessage does for a thread or a search
        // result.
        requestMessage(MailViewFragment.GetMessageEvent(list, header, false))
    }

    /**
     * The newest mail view, or null when no mail is open.
     */
    override fun getMailViewFragment(): MailViewFragment? =
        supportFragmentManager.fragments.filterIsInstance<MailViewFragment>().lastOrNull()

    /**
     * Reply, reply all and forward do nothing while no mail is open.
     */
    override fun onReply() {
        getMailViewFragment()?.replyMessage()
    }

    override fun onReplyAll() {
        getMailViewFragment()?.replyAllMessage()
    }

    override fun onForward() {
        getMailViewFragment()?.forwardMessage()
    }

    override fun onFloatingMenuClosed() {
    }

    /** The portal offers no fast reply under a message: its reply menu has the actions alone. */
    override fun getFastReplyMode(): FastReplyMode = FastReplyMode.NONE

    override fun isFastReplyExpanded(): Boolean = false

    /**
     * Null when no mail is open.
     */
    override fun getHeaderInfo(): HeaderInfo? = getMailViewFragment()?.headerInfo

    override fun isThreadsEnabled(): Boolean = false

    override fun getFastReplyOptions(): FastReplyParams? = null

    override fun getFastReplyState(): Bundle? = null

    /** The portal's toolbar stays in place as a message scrolls. */
    override fun getToolbarAnimator(): ToolbarScrollHelper? = null
}
