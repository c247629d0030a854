/*
 * Adds the side menu's entries to an OptionsAdapter, one add method per entry; each wraps an item
 * from OptionBuilder in a section whose click handler sends analytics or a click report and then
 * opens a settings screen, the mini app, a portal app or a configured URL. Gated entries are shown
 * or hidden through sectionHolder right after they are added, requiring an AccessRule on the
 * current mailbox and, for some, an enabled DualModeService. addSection groups several add calls
 * under a header that shows only if one of their sections is visible. URL entries and the mini app
 * pass the active login under the "account_login" key.
 */
package ru.pelraro.ui.menu

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.my.mail.R
import ru.pelraro.portal.settings.PortalSettings
import ru.pelraro.portal.apps.PortalAppLauncher
import ru.pelraro.analytics.MailAppDependencies
import ru.pelraro.calls.entry.CallsModule
import ru.pelraro.config.Configuration
import ru.pelraro.config.ConfigLocator
import ru.pelraro.logic.content.AccessRule
import ru.pelraro.logic.content.MailContentService
import ru.pelraro.logic.content.MailboxContentOps
import ru.pelraro.logic.navigation.NavigationResolver
import ru.pelraro.logic.navigation.NavigationObserver
import ru.pelraro.logic.navigation.context.ActivityNavigationContext
import ru.pelraro.logic.portal.DualModeService
import ru.pelraro.mailbox.cmd.Schedulers
import ru.pelraro.miniapp.view.MiniappActivity
import ru.pelraro.ui.account.AccountChooserView
import ru.pelraro.ui.fragments.adapter.AccountChooserSection
import ru.pelraro.ui.fragments.adapter.AccountSettingsSection
import ru.pelraro.ui.fragments.adapter.HeaderSection
import ru.pelraro.ui.fragments.adapter.OptionBuilder
import ru.pelraro.ui.fragments.adapter.OptionsAdapter
import ru.pelraro.ui.fragments.adapter.OptionsEntry
import ru.pelraro.ui.fragments.adapter.SectionAdapter
import ru.pelraro.ui.fragments.adapter.SectionHeader
import ru.pelraro.ui.fragments.adapter.Separator
import ru.pelraro.ui.fragments.adapter.SeparatorSection
import ru.pelraro.ui.fragments.adapter.SingleOptionSection
import ru.pelraro.ui.fragments.mailbox.SectionListener
import ru.pelraro.ui.fragments.settings.DeveloperSettingsActivity
import ru.pelraro.ui.fragments.settings.appearance.AppearanceSettingsActivity
import ru.pelraro.ui.fragments.settings.application.ApplicationSettingsActivity
import ru.pelraro.ui.fragments.settings.information.InformationSettingsActivity
import ru.pelraro.ui.fragments.settings.mailbox.MailSettingsActivity
import ru.pelraro.ui.fragments.settings.personaldata.PersonalDataSettingsActivity
import ru.pelraro.ui.fragments.settings.security.SecuritySettingsActivity
import ru.pelraro.utils.Locator
import ru.pelraro.utils.resources.ResourceHelper

/**
 * Builds the side menu entries and keeps the gated ones in step with the current account. Each
 * gated section is kept in a field so onProfileChanged can recheck its access rule and service mode
 * after the account switches.
 */
class OptionsView(
    context: Context,
    activity: Activity,
    dataManager: MailContentService,
    private val sectionHolder: SectionListener,
    private val serviceModeResolver: PortalSettings
) : OptionsPresenter(context, activity, dataManager) {
    /**
     * Each field stays null until its add method runs; updateSectionVisibility skips nulls, so a
     * profile change before the menu is built leaves these entries untouched.
     */
    private var videocalls: SectionAdapter? = null
    private var onlineBonus: SectionAdapter? = null
    private var subscriptions: SectionAdapter? = null
    private var loginAndSecurity: SectionAdapter? = null
    private var personalData: SectionAdapter? = null
    private var fines: SectionAdapter? = null
    private var covid: SectionAdapter? = null
    private var miniApp: SectionAdapter? = null
    private val resourceHelper = ResourceHelper.from(context)
    /**
     * The configuration object is fetched once here; the URL handlers read their field from it
     * only when clicked.
     */
    private val config: Configuration = ConfigLocator.from(context).configuration()
    fun addVideocalls(optionAdapter: OptionsAdapter) {
        // The click handler sends the analytics event, opens the dialer and then reports the click
        // under "Calls".
        val item: OptionsAdapter.OptionsItem = OptionBuilder.with(context).createVideocallsItem { MailAppDependencies.analytics(context).onVideocallsInMenuClicked()
            CallsModule.openDialerActivity(context)
            resourceHelper.reportClick("Calls") }
        val section = AccountSettingsSection(activity, listOf<OptionsAdapter.OptionsItem>(item))
        videocalls = section
        optionAdapter.addEntry(OptionsEntry.AdapterEntry(section))
        // Visibility is decided right after the entry is added; it needs both the VIDEOCALLS rule
        // and the VIDEOCALLS service to be enabled.
        updateSectionVisibility(videocalls, AccessRule.VIDEOCALLS, DualModeService.VIDEOCALLS)
    }

    fun addSubscriptions(optionAdapter: OptionsAdapter) {
        val item: OptionsAdapter.OptionsItem = OptionBuilder.with(context)
            .createCleanMasterItem {
                val url = config.cleanMasterUrl
                openUrl(url)
                resourceHelper.reportClick("CleanMaster")
            }
        val section = AccountSettingsSection(activity, listOf(item))
        subscriptions = section
        optionAdapter.addEntry(OptionsEntry.AdapterEntry(section))
        // The CLEAN_MASTER rule is paired with the SUBSCRIPTIONS service mode; onProfileChanged
        // rechecks the same pair.
        updateSectionVisibility(subscriptions, AccessRule.CLEAN_MASTER, DualModeService.SUBSCRIPTIONS)
    }

    fun addCovid(optionAdapter: OptionsAdapter) {
        val item: OptionsAdapter.OptionsItem = OptionBuilder.with(context)
            .createCovidItem {
                MailAppDependencies.analytics(context).sendCovidClickAnalytics()
                val url = config.covidUrl
                openUrl(url)
                resourceHelper.reportClick("Covid")
            }
        val section = AccountSettingsSection(activity, listOf(item))
        covid = section
        optionAdapter.addEntry(OptionsEntry.AdapterEntry(section))
        // Only the access rule decides here; no service mode is passed.
        updateSectionVisibility(covid, AccessRule.COVID)
    }

    fun addFines(optionAdapter: OptionsAdapter) {
        val item: OptionsAdapter.OptionsItem =
            OptionBuilder.with(context).createFinesItem {
                // The fines URL comes from string resources, not from the configuration.
                val url = context.getString(R.string.add_documents_url)
                openUrl(url)
                MailAppDependencies.analytics(context).sendFinesClickAnalytics()
            }
        val section = AccountSettingsSection(activity, listOf(item))
        fines = section
        optionAdapter.addEntry(OptionsEntry.AdapterEntry(section))
        updateSectionVisibility(fines, AccessRule.FINES)
    }

    /**
     * Appends a header, runs each action, then inspects the entries they appended. Each action
     * must append exactly one entry and that entry must be an AccountSettingsSection, or the cast
     * below throws.
     */
    fun addSection(optionAdapter: OptionsAdapter, title: Int, vararg addSections: () -> Unit) {
        val text = activity.getString(title)
        val header = SectionHeader(text)
        val sectionAdapter = HeaderSection(activity, header)
        optionAdapter.addEntry(OptionsEntry.AdapterEntry(sectionAdapter))
        for (addSectionAction in addSections) addSectionAction()
        // The header stays visible only while one of the sections added under it is visible
        var i = optionAdapter.count - addSections.size
        // Example: with 4 entries before the call, the header lands at index 4 and two actions add
        // indices 5 and 6, so count is 7 and i starts at 5; if entry 5 has no visible items the
        // loop moves on, and a visible entry 6 shows the header. If neither is visible, reaching i
        // >= count hides it.
        val count = optionAdapter.count
        if (i < count) {
            do {
                val adapter = optionAdapter.sectionAt(i++) as AccountSettingsSection
                if (!adapter.hasVisibleItems()) {
                    if (i >= count) {
                        sectionHolder.hideSection(sectionAdapter)
                        return
                    }
                } else {
                    sectionHolder.showSection(sectionAdapter)
                    return
                }
            } while (true)
        }
        // Reached only when no actions were passed, because then i equals count and the loop is
        // skipped, so the empty header is hidden.
        sectionHolder.hideSection(sectionAdapter)
    }

    fun addInformation(optionAdapter: OptionsAdapter) {
        val item: OptionsAdapter.OptionsItem =
            OptionBuilder.with(context).createInformationItem { openInformationSettings()
                resourceHelper.reportClick("Information") }
        // Not kept in a field and not gated, so it is shown for every account.
        val section = AccountSettingsSection(activity, listOf(item))
        optionAdapter.addEntry(OptionsEntry.AdapterEntry(section))
    }

    fun addMailboxSettings(optionAdapter: OptionsAdapter) {
        val item: OptionsAdapter.OptionsItem =
            OptionBuilder.with(context)
                .createMailboxSettingsItem { openMailSettings()
                    resourceHelper.reportClick("MailboxSettings") }
        // Ungated like the information entry; a SingleOptionSection holds this one item.
        optionAdapter.addEntry(OptionsEntry.AdapterEntry(SingleOptionSection(activity, item)))
    }

    fun addMiniApp(optionAdapter: OptionsAdapter) {
        val item: OptionsAdapter.OptionsItem =
            OptionBuilder.with(context).createMiniAppItem { openMiniApp()
                resourceHelper.reportClick("MiniApp") }
        val section = AccountSettingsSection(activity, listOf<OptionsAdapter.OptionsItem>(item))
        miniApp = section
        optionAdapter.addEntry(OptionsEntry.AdapterEntry(section))
        // Gated only by the MINIAPP rule; the click handler still checks for an active login
        // before opening anything.
        updateSectionVisibility(miniApp, AccessRule.MINIAPP)
    }

    fun addOnlineBonus(optionAdapter: OptionsAdapter) {
        val item: OptionsAdapter.OptionsItem =
            OptionBuilder.with(context)
                .createOnlineBonusItem { MailAppDependencies.analytics(context).sendOnlineBonusClickAnalytics()
                    val url = config.onlineBonusUrl
                    openUrl(url) }
        val section = AccountSettingsSection(activity, listOf(item))
        onlineBonus = section
        optionAdapter.addEntry(OptionsEntry.AdapterEntry(section))
        updateSectionVisibility(onlineBonus, AccessRule.ONLINE_BONUS)
    }

    fun addPersonalData(optionAdapter: OptionsAdapter) {
        val item: OptionsAdapter.OptionsItem =
            OptionBuilder.with(context)
                .createPersonalDataItem { openPersonalDataSettings()
                    resourceHelper.reportClick("PersonalData") }
        optionAdapter.addEntry(OptionsEntry.AdapterEntry(SingleOptionSection(activity, item)))
    }

    fun addLoginAndSecurity(optionAdapter: OptionsAdapter) {
        val item: OptionsAdapter.OptionsItem =
            OptionBuilder.with(context).createLoginAndSecurityItem { openSecuritySettings()
                resourceHelper.reportClick("LoginAndSecurity") }
        // Kept in a field so onProfileChanged can recheck LOGIN_AND_SECURITY after an account
        // switch.
        val section = SingleOptionSection(activity, item)
        loginAndSecurity = section
        optionAdapter.addEntry(OptionsEntry.AdapterEntry(section))
        updateSectionVisibility(loginAndSecurity, AccessRule.LOGIN_AND_SECURITY)
    }

    fun addSettings(header: View, optionsAdapter: OptionsAdapter) {
        val item: OptionsAdapter.OptionsItem = OptionBuilder.with(context)
            .createSettingsItem { resourceHelper.reportClick("Settings")
                openApplicationSettings() }
        optionsAdapter.addEntry(OptionsEntry.AdapterEntry(SingleOptionSection(activity, item)))
    }

    /**
     * Uses the sectionHolder argument, not the field. The separator and chooser item are added
     * only when ACCOUNT_CHOOSER is allowed; the current-account item is always added last, and the
     * section also receives the same visibility flag.
     */
    fun addAccountSections(
        sectionHolder: SectionListener,
        accountChooserView: AccountChooserView
    ) {
        val isAccountChooserVisible: Boolean = isAccessAllowed(AccessRule.ACCOUNT_CHOOSER)
        val list: MutableList<OptionsAdapter.OptionsItem> = ArrayList()
        if (isAccountChooserVisible) {
            sectionHolder.addSection(SeparatorSection(activity, Separator()))
            list.add(accountChooserView.createChooserItem())
        }
        list.add(accountChooserView.createCurrentAccountItem())
        sectionHolder.addSection(AccountChooserSection(context, list, isAccountChooserVisible))
    }

    fun addDeveloperSettings(optionsAdapter: OptionsAdapter) {
        val item: OptionsAdapter.OptionsItem =
            OptionBuilder.with(context).createDeveloperSettingsItem { openDeveloperSettings() }
        optionsAdapter.addEntry(OptionsEntry.AdapterEntry(SingleOptionSection(activity, item)))
    }

    public override fun onProfileChanged(mailboxContext: MailboxContentOps?) {
        // The parent call comes first so the restore-key button is refreshed, then each stored
        // section is rechecked with the same rule and service pair it was added with.
        super.onProfileChanged(mailboxContext)
        updateSectionVisibility(videocalls, AccessRule.VIDEOCALLS, DualModeService.VIDEOCALLS)
        updateSectionVisibility(subscriptions, AccessRule.CLEAN_MASTER, DualModeService.SUBSCRIPTIONS)
        updateSectionVisibility(onlineBonus, AccessRule.ONLINE_BONUS)
        updateSectionVisibility(loginAndSecurity, AccessRule.LOGIN_AND_SECURITY)
        updateSectionVisibility(personalData, AccessRule.PERSONAL_DATA)
        updateSectionVisibility(fines, AccessRule.FINES)
        updateSectionVisibility(miniApp, AccessRule.MINIAPP)
    }

    fun addAddressBook(optionAdapter: OptionsAdapter) {
        val item: OptionsAdapter.OptionsItem =
            OptionBuilder.with(context)
                .createAddressBookItem { openAddressBook() }
        val section = SingleOptionSection(activity, item)
        optionAdapter.addEntry(OptionsEntry.AdapterEntry(section))
        // Gated by the ADDRESS_BOOK rule and the ADDRESS_BOOK service mode, checked once when the
        // entry is added.
        updateSectionVisibility(section, AccessRule.ADDRESS_BOOK, DualModeService.ADDRESS_BOOK)
    }

    fun addAppearance(optionAdapter: OptionsAdapter) {
        val item: OptionsAdapter.OptionsItem =
            OptionBuilder.with(context).createAppearanceItem { openAppearanceSettings()
                resourceHelper.reportClick("Appearance") }
        optionAdapter.addEntry(OptionsEntry.AdapterEntry(SingleOptionSection(activity, item)))
    }

    /**
     * A null rule counts as allowed; otherwise the rule is checked against dataManager's current
     * contentOps at the time of the call.
     */
    private fun isAccessAllowed(rule: AccessRule<Context>?): Boolean {
        return rule == null || dataManager.contentOps.isAllowed(rule, context)
    }

    /**
     * A null service counts as available, so entries gated only by a rule depend on that rule
     * alone.
     */
    private fun isServiceAvailable(service: DualModeService?): Boolean {
        return service == null || serviceModeResolver.isServiceEnabled(service)
    }

    /**
     * Shows the section only when both checks pass. Example: addCovid passes just
     * AccessRule.COVID, so service is null and isServiceAvailable returns true, leaving the rule
     * to decide; a null item returns without any call.
     */
    private fun updateSectionVisibility(
        item: SectionAdapter?, rule: AccessRule<Context>? = null,
        service: DualModeService? = null
    ) {
        if (item != null) {
            if (isAccessAllowed(rule) && isServiceAvailable(service)) {
                sectionHolder.showSection(item)
            } else {
                sectionHolder.hideSection(item)
            }
        }
    }

    private fun openAddressBook() {
        PortalAppLauncher.open(activity, "AddressBook")
    }

    private fun openApplicationSettings() {
        // hasSettingsPromo is read before onSettingsOpened is called, so the event carries the
        // promo state as it was before opening.
        MailAppDependencies.analytics(context).openSettingsAction(promoManager.hasSettingsPromo())
        promoManager.onSettingsOpened()
        activity.startActivity(Intent(activity, ApplicationSettingsActivity::class.java))
    }

    private fun openAppearanceSettings() {
        activity.startActivity(Intent(activity, AppearanceSettingsActivity::class.java))
    }

    private fun openUrl(url: String) {
        val navigator = ActivityNavigationContext(activity)
        val bundle = navigator.extras()
        // Requires an active login: if getActiveLogin returns null, the !! throws before any
        // navigation starts.
        val login = dataManager.getActiveLogin()!!
        bundle.putString("account_login", login)
        // Resolves the URL and observes the result on the main thread, the same way restoreByCode
        // does in the parent class.
        Locator.from(context)
            .locate(NavigationResolver::class.java)
            .resolve(url)
            .observe(Schedulers.mainThread(), NavigationObserver(navigator))
    }

    private fun openDeveloperSettings() {
        activity.startActivity(Intent(activity, DeveloperSettingsActivity::class.java))
    }

    private fun openInformationSettings() {
        activity.startActivity(Intent(activity, InformationSettingsActivity::class.java))
    }

    private fun openMailSettings() {
        activity.startActivity(Intent(activity, MailSettingsActivity::class.java))
    }

    private fun openMiniApp() {
        MailAppDependencies.analytics(context).onMiniappClicked()
        // Without an active login the click only sends the analytics event and opens nothing.
        val login = dataManager.getActiveLogin()
        if (login != null) {
            val intent = Intent(activity, MiniappActivity::class.java)
            intent.putExtra("account_login", login)
            activity.startActivity(intent)
        }
    }

    private fun openPersonalDataSettings() {
        activity.startActivity(Intent(activity, PersonalDataSettingsActivity::class.java))
    }

    /**
     * Public, unlike the other openers, so callers outside this class can open the security screen
     * directly.
     */
    fun openSecuritySettings() {
        activity.startActivity(Intent(activity, SecuritySettingsActivity::class.java))
    }

    companion object
}
