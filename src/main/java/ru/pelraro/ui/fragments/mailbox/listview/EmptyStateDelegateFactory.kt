/*
 * Builds every mail list view as an empty-state delegate. For each kind of list it picks the
 * placeholder title, the subtitle and the picture style. Placeholders follow the last known screen
 * shape. That shape is first read from the constructor's context and is replaced each time
 * attachToActivity runs. Lists made afterwards follow the newest activity, and lists already made
 * keep the shape they were given.
 */
package ru.pelraro.ui.fragments.mailbox.listview

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import com.my.mail.R
import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.ui.fragments.mailbox.filter.Filter
import ru.pelraro.ui.fragments.mailbox.pulltonavigate.MailboxListOptions
import ru.pelraro.util.StringResolver
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig

/**
 * The app's [MailboxListFactory]: each list view it makes is a [CommonEmptyStateDelegate] that
 * shows the list's mails, or its placeholder (picture, title, subtitle) while the list is empty.
 * The application registers one; a screen attaches it to its activity before making list views,
 * whose placeholders then fit that activity's screen.
 */
@LogConfig(logTag = "EmptyStateDelegateFactory")
class EmptyStateDelegateFactory(context: Context) : MailboxListFactory {

    /**
     * Resolves every placeholder text and is shared with each delegate this factory creates.
     */
    private val stringResolver = StringResolver(context)
    /**
     * Replaced, not changed in place, on each attach, so delegates built earlier keep the
     * configuration object they received.
     */
    private var screenConfig = screenConfigurationOf(context)

    override fun attachToActivity(activity: Activity) {
        screenConfig = screenConfigurationOf(activity)
        log.d("Attached to $activity: $screenConfig")
    }

    /**
     * Only listOptions reach the delegate. The selected folder and the expandable flag do not
     * affect the placeholder.
     */
    override fun createListView(
        selectedFolder: MailBoxFolder,
        expandableMailListEnabled: Boolean,
        listOptions: MailboxListOptions?
    ): MailboxListView = createFolderDelegate(listOptions)

    /**
     * Same title, subtitle and picture as a regular folder list, but built without list options.
     */
    override fun createFolderListView(mailBoxFolder: MailBoxFolder): MailboxListView = createFolderDelegate(null)

    /** [firstValue] is the filter's empty text. */
    override fun createFilteredListView(
        mailBoxFolder: MailBoxFolder,
        filter: Filter,
        firstValue: Int,
        secondValue: Int
    ): MailboxListView = createDelegate(
        if (firstValue != 0) stringResolver.getString(firstValue) else stringResolver.getString(R.string.empty_search_title),
        null,
        PlaceholderStyle.CatMailListStyle
    )

    /**
     * Stars picture with the loading title and no subtitle, used while mails are being fetched.
     */
    override fun createLoadingListView(): MailboxListView =
        createDelegate(stringResolver.getString(R.string.loading_letters_title), null, PlaceholderStyle.StarsStyle)

    /**
     * Same stars picture as the loading view, but with the empty-search title.
     */
    override fun createEmptyListView(): MailboxListView =
        createDelegate(stringResolver.getString(R.string.empty_search_title), null, PlaceholderStyle.StarsStyle)

    /**
     * Folder picture with the empty-thread title and no subtitle.
     */
    override fun createThreadListView(): MailboxListView =
        createDelegate(stringResolver.getString(R.string.empty_thread_title), null, PlaceholderStyle.EmptyFolderStyle)

    private fun createFolderDelegate(listOptions: MailboxListOptions?): MailboxListView =
        createDelegate(
            stringResolver.getString(R.string.empty_folder_title),
            stringResolver.getString(R.string.empty_folder_subtitle),
            PlaceholderStyle.EmptyFolderStyle,
            listOptions
        )

    /** The delegate is set up with its texts before its config, which makes its rows from them. */
    private fun createDelegate(
        primaryText: String,
        secondaryText: String?,
        style: PlaceholderStyle,
        listOptions: MailboxListOptions? = null
    ): MailboxListView = CommonEmptyStateDelegate(stringResolver).apply {
        // listOptions keeps its default of null for every caller except folder lists.
        setupWithInfo(primaryText, secondaryText, style, null, listOptions)
        // Each delegate gets its own PlaceholderViewHolderFactory and the screen shape that is
        // current at creation.
        applyConfig(PlaceholderViewHolderFactory(), screenConfig)
    }

    private companion object {
        val log: Log = Log.getLog(EmptyStateDelegateFactory::class.java)

        /**
         * Smallest width in dp from which the screen counts as a tablet. The check uses >=, so
         * exactly 600 qualifies.
         */
        const val TABLET_SMALLEST_WIDTH_DP = 600

        /**
         * Example: a phone with a smallest width of 411 dp gives false then false in landscape,
         * and false then true in portrait. A 600 dp screen gives true for the first flag in either
         * orientation. Any orientation other than landscape, including undefined, counts as the
         * second flag being true.
         */
        fun screenConfigurationOf(context: Context): ScreenConfiguration {
            val configuration = context.resources.configuration
            return ScreenConfiguration(
                configuration.smallestScreenWidthDp >= TABLET_SMALLEST_WIDTH_DP,
                configuration.orientation != Configuration.ORIENTATION_LANDSCAPE
            )
        }
    }
}
