/*
 * Extends the base delegate with an empty-state view built from texts and a placeholder style
 * given to setupWithInfo. setupWithInfo also stores the optional pull dispatcher and item click
 * callback. The base class uses them in setItemChecked and when the EMPTY state is applied.
 */
package ru.pelraro.ui.fragments.mailbox.listview

import ru.pelraro.views.provider.ViewProvider
import ru.pelraro.ui.fragments.mailbox.pulltonavigate.MailboxListOptions
import ru.pelraro.util.StringResolver
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig

@LogConfig(logTag = "CommonEmptyStateDelegate")
open class CommonEmptyStateDelegate(
    stringResolver: StringResolver
) : BaseEmptyStateDelegate(stringResolver) {

    private lateinit var primaryText: String
    private var secondaryText: String? = null
    private lateinit var animation: PlaceholderStyle

    fun setupWithInfo(
        primaryText: String,
        secondaryText: String?,
        animation: PlaceholderStyle,
        itemClickCallback: MailboxListView.ItemClickCallback? = null,
        pullDispatcher: MailboxListOptions? = null
    ) {
        log.d("Setup with info: primary text = $primaryText, secondary text = $secondaryText, animation = ${animation::class.simpleName}")
        // setupWithInfo must run before the provider lambda below is invoked, because that lambda
        // reads the lateinit primaryText and animation.
        this.primaryText = primaryText
        this.secondaryText = secondaryText
        this.animation = animation
        this.pullDispatcher = pullDispatcher
        this.emptyStateCallback = itemClickCallback
    }

    override fun createViewProvider() =
        ViewProvider.create { parent ->
            val viewHolder = emptyStateViewProvider.createFooter(parent)
            // secondaryText may be null. Once laid out, the bound view is animated through
            // waitForLayout.
            viewHolder.bind(animation, primaryText, secondaryText)
            waitForLayout(viewHolder.container)
            viewHolder.container
        }

    companion object {
        private val log = Log.getLog(CommonEmptyStateDelegate::class.java)
    }
}
