/*
 * Shows a bottom bar with forward, reply and reply-all buttons, and sends each tap to actionHost.
 * Two stored flags control the bar: whether it is enabled and whether reply-all is shown.
 * setEnabled and setShowReplyAll record a flag and then call onFastReplyPaused, which applies both
 * flags to the views once they exist. onResume runs the same refresh. It then calls
 * onFastReplyDetached, which registers a SlideAnimator for the content view with the activity's
 * toolbar animator; onStop unregisters it.
 */
package ru.pelraro.ui.fragments.mailbox

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.my.mail.R
import ru.pelraro.ui.ToolbarAnimatorFactory
import ru.pelraro.ui.fragments.mailbox.fastreply.listener.FastReplyListener
import ru.pelraro.ui.replymenu.ReplyMenu

open class BottomLineReplyMenuFragment : AbstractFastReplyFragment(), ReplyMenu {

    /**
     * Built from contentView on first use, so it must not be read before onCreateView has run;
     * both uses are guarded by isViewCreated.
     */
    private val slideAnimator by lazy { SlideAnimator(contentView) }

    /**
     * This listener never changes, and getFastReplyCallbacks returns it; it ignores every enable
     * change.
     */
    private val fastReplyListener: FastReplyListener = NoOpFastReplyListener()
    /**
     * These flags can be stored before the view exists; onFastReplyPaused applies them later.
     */
    private var enabled = false
    private var showReplyAll = false

    private lateinit var contentView: View
    private lateinit var forwardButton: ReplyMenuButton
    private lateinit var replyButton: ReplyMenuButton
    private lateinit var replyAllButton: ReplyMenuButton

    private class NoOpFastReplyListener : FastReplyListener {
        override fun onForwardEnabledChanged(isEnabled: Boolean) {}
        override fun onReplyEnabledChanged(isEnabled: Boolean) {}
    }

    /**
     * Wraps one button row. Enabled state, visibility and clicks act on the whole row view, while
     * text and icon go to the child views found once at construction.
     */
    class ReplyMenuButton(private val view: View) {
        private val text: TextView = view.findViewById(com.vk.qr.R.id.text)
        private val icon: ImageView = view.findViewById(com.vk.qr.R.id.icon)

        fun setEnabled(isEnabled: Boolean) {
            view.isEnabled = isEnabled
        }

        fun setIcon(drawableId: Int) {
            icon.setImageResource(drawableId)
        }

        fun setOnClickListener(l: View.OnClickListener) {
            view.setOnClickListener(l)
        }

        fun setText(textId: Int) {
            text.setText(textId)
        }

        fun setVisibility(visibility: Int) {
            view.setVisibility(visibility)
        }
    }

    /**
     * Sets each button's label, icon and click handler; this must run on the newly inflated view
     * before any lateinit button is read.
     */
    private fun bindButtons(contentView: View) {
        forwardButton = ReplyMenuButton(contentView.findViewById<View>(R.id.forward))
            .apply {
                setText(R.string.mailbox_mailmessage_action_move_forvard)
                setIcon(R.drawable.ic_bottom_action_forward)
                setOnClickListener(View.OnClickListener { view -> onForwardClick(view) })
            }

        replyButton = ReplyMenuButton(contentView.findViewById<View>(R.id.reply))
            .apply {
                setText(R.string.mailbox_reply_all_to_sender)
                setIcon(R.drawable.ic_bottom_action_reply)
                setOnClickListener(View.OnClickListener { view -> onReplyClick(view) })
            }

        replyAllButton = ReplyMenuButton(contentView.findViewById<View>(R.id.reply_all))
            .apply {
                setText(R.string.mailbox_reply_all_to_all)
                setIcon(R.drawable.ic_bottom_action_reply_all)
                setOnClickListener(View.OnClickListener { view -> onReplyAllClick(view) })
            }
    }

    /**
     * All three click handlers ignore the clicked view and only pass the action to actionHost.
     */
    private fun onForwardClick(@Suppress("UNUSED_PARAMETER") view: View) {
        actionHost.onForward()
    }

    private fun onReplyClick(@Suppress("UNUSED_PARAMETER") view: View) {
        actionHost.onReply()
    }

    private fun onReplyAllClick(@Suppress("UNUSED_PARAMETER") view: View) {
        actionHost.onReplyAll()
    }

    override fun onViewCreated2(view: View) {}

    override fun getMode(): BaseReplyMenuFragment.Mode {
        return BaseReplyMenuFragment.Mode.BOTTOM_LINE
    }

    override fun setActionsEnabled(forwardEnable: Boolean, replyEnable: Boolean) {}

    /**
     * On every resume this refreshes the button state and registers the slide animator, matching
     * the unregister in onStop.
     */
    override fun onResume() {
        super.onResume()
        onFastReplyPaused()
        onFastReplyDetached()
    }

    override fun onFastReplyPaused() {
        super.onFastReplyPaused()
        if (isViewCreated()) {
            // Reply-all shows only when isReplyAllEnabled and showReplyAll are both true. For
            // example, showReplyAll true with a subclass returning false gives GONE. The enabled
            // flag goes to the container and all three buttons alike.
            replyAllButton.setVisibility(toVisibility(isReplyAllEnabled() && showReplyAll))
            contentView.isEnabled = enabled
            forwardButton.setEnabled(enabled)
            replyButton.setEnabled(enabled)
            replyAllButton.setEnabled(enabled)
        }
    }

    override fun onFastReplyStopped() {}

    override fun onFastReplyDetached() {
        super.onFastReplyDetached()
        // Needs the host activity to implement ToolbarAnimatorFactory. Registration happens only
        // while the fragment is added and has a view, and only if a toolbar animator exists.
        with(lifecycleActivity as ToolbarAnimatorFactory) {
            if (isAdded && isViewCreated() && getToolbarAnimator() != null) {
                getToolbarAnimator().registerAnimatorFactory(slideAnimator)
            }
        }
    }

    override fun getMenuHeight(): Int {
        return 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates with no parent and stores the root as contentView before binding, because
        // slideAnimator and the refresh code read it later.
        return inflater.inflate(R.layout.bottom_line_reply_menu_fragment, null)
            .apply {
                contentView = this
                contentView.alpha = 0.96f
                bindButtons(contentView)
            }
    }

    override fun onStop() {
        super.onStop()
        // Removes the registration made in onFastReplyDetached, under the same conditions.
        with(lifecycleActivity as ToolbarAnimatorFactory) {
            if (isAdded && isViewCreated() && getToolbarAnimator() != null) {
                getToolbarAnimator().unregisterAnimatorFactory(slideAnimator)
            }
        }
    }

    override fun setMenuVisibility(visible: Boolean) {
        // Before the view exists the call is dropped entirely, including the superclass call.
        if (isViewCreated()) {
            super.setMenuVisibility(visible)
            contentView.visibility = toVisibility(visible)
        }
    }

    /**
     * Both setters store the flag first and then refresh. If the view is absent, the stored value
     * waits for the refresh in onResume.
     */
    override fun setEnabled(isEnabled: Boolean) {
        super.setEnabled(isEnabled)
        enabled = isEnabled
        this.onFastReplyPaused()
    }

    override fun isBackAllowed(): Boolean {
        return true
    }

    override fun setShowReplyAll(isShown: Boolean) {
        showReplyAll = isShown
        this.onFastReplyPaused()
    }

    override fun getFastReplyCallbacks(): FastReplyListener {
        return fastReplyListener
    }

    /**
     * Fragment.getView returns non-null only while a view is created, so the lateinit views are
     * usable only when this is true.
     */
    private fun isViewCreated(): Boolean {
        return view != null
    }

    /**
     * Hook for subclasses; returning false keeps reply-all hidden whatever setShowReplyAll set.
     */
    protected open fun isReplyAllEnabled(): Boolean {
        return true
    }

    private fun toVisibility(show: Boolean): Int {
        // GONE rather than INVISIBLE, so a hidden element takes no layout space.
        return if (show) View.VISIBLE else View.GONE
    }

    companion object
}
