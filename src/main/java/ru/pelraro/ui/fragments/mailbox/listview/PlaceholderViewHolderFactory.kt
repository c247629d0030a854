/*
 * Every placeholder row comes from one inflate helper that sizes the row to the list's visible
 * height. The wait row is bound here, while footer and action-bar rows are bound later by their
 * delegate. The pull-past row is a bare View with no content, sized to the parent's full height.
 */
package ru.pelraro.ui.fragments.mailbox.listview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.my.mail.R
import ru.pelraro.ui.fragments.mailbox.pulltonavigate.MailboxListCallbacks
import ru.pelraro.ui.fragments.mailbox.pulltonavigate.MailboxListItem

/**
 * Makes the rows of a mail list's placeholders from the placeholder layout (picture, title,
 * subtitle, button): the empty state, the connection error, the wait for the mailbox, and the
 * row that a pull-to-navigate list scrolls past its content.
 */
class PlaceholderViewHolderFactory : ViewHolderFactory {

    /** The empty state's row; the delegate binds its texts and picture. */
    override fun createFooter(parent: ViewGroup): ViewHolderFactory.ViewHolder = inflate(parent)

    /** The connection error's row; the delegate binds its texts, picture and refresh button. */
    override fun createActionBar(parent: ViewGroup): ViewHolderFactory.ViewHolder = inflate(parent)

    /** The row shown while the mailbox is being prepared (IMAP activation). */
    override fun createPlaceholder(parent: ViewGroup): View {
        // Bound at once, because this row's texts are fixed: the stars picture, the wait title and
        // subtitle, and no button.
        val holder = inflate(parent)
        holder.bind(
            PlaceholderStyle.StarsStyle,
            parent.context.getString(R.string.wait_for_imap_title),
            parent.context.getString(R.string.wait_for_imap_subtitle)
        )
        return holder.container
    }

    /** Room as high as the list after its content, so that the list can be pulled past it. */
    override fun createItemView(parent: ViewGroup, item: MailboxListItem, callbacks: MailboxListCallbacks): View =
        View(parent.context).apply {
            // Takes the parent's whole height with padding included, unlike the placeholder rows.
            // Before layout this height is 0.
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.height)
        }

    /**
     * The placeholder fills the list's height, its content in the middle; when the content is
     * higher than the list, the row grows and the list scrolls.
     */
    private fun inflate(parent: ViewGroup): PlaceholderViewHolder {
        // With attachToRoot false, the RecyclerView adds the row itself, while passing the parent
        // still lets the layout's own layout params apply.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.mailbox_list_placeholder, parent, false) as ViewGroup
        // Example: a list 1200 px high with 24 px top and 48 px bottom padding gives a minimum
        // height of 1128 px.
        view.minimumHeight = parent.height - parent.paddingTop - parent.paddingBottom
        return PlaceholderViewHolder(view)
    }
}
