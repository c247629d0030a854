/*
 * Adds an optional fast-reply panel to a reply-menu fragment by passing view lifecycle, state
 * saving and FastReplyView callbacks to one FastReplyDelegate. onViewCreated reads the mode from
 * the host activity and, unless it is NONE, sets the delegate up on the fast_reply view and binds
 * it to the host's current header. Later refresh requests build the same arguments again and call
 * update instead. The host activity supplies header, thread, option and state data on every call,
 * so nothing is cached here. Most callbacks go through availableFastReply and return early while
 * the delegate is not initialized.
 */
package ru.pelraro.ui.fragments.mailbox

import android.os.Bundle
import android.view.View
import com.my.mail.R
import ru.pelraro.ui.ToolbarAnimatorFactory
import ru.pelraro.ui.fragments.adapter.FastReplyListener
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyDelegate
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyMode
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyView
import ru.pelraro.utils.TypeCasts.checkedCastTo

abstract class AbstractFastReplyFragment : BaseReplyMenuFragment(), FastReplyView {
    private val fastReplyDelegate = FastReplyDelegate()

    // The delegate is only exposed once it has been set up
    protected val availableFastReply: FastReplyDelegate?
        get() = if (fastReplyDelegate.isInitialized()) {
            fastReplyDelegate
        } else {
            null
        }
    /**
     * Resolved again from the current activity on every access, so the activity this fragment is
     * attached to has to implement FastReplyHost.
     */
    private val mailboxCallbacks: FastReplyHost
        get() = checkedCastTo(lifecycleActivity, FastReplyHost::class.java)

    protected abstract fun getFastReplyCallbacks(): FastReplyDelegate.Callbacks

    /**
     * savedInstanceState is never null here because onViewCreated substitutes Bundle.EMPTY. For
     * mode NONE setUp is skipped, which leaves the delegate uninitialized.
     */
    private fun initFastReply(view: View, savedInstanceState: Bundle) {
        val fastReply = mailboxCallbacks.getFastReplyMode()
        if (fastReply !== FastReplyMode.NONE) {
            fastReplyDelegate.setUp(
                savedInstanceState,
                view.findViewById(R.id.fast_reply),
                requireContext(),
                lifecycleActivity as ToolbarAnimatorFactory,
                getFastReplyCallbacks(),
                fastReply,
                replyMode === BaseReplyMenuFragment.Mode.FLOATING_ACTION_BUTTON,
                mailboxCallbacks.isFastReplyExpanded(),
                presenterFactory
            )
            bindFastReply()
        }
    }

    /**
     * Returns without binding when the delegate is unavailable or the host has no header. The
     * thread id is passed only when the host has threads enabled; otherwise it is null.
     */
    private fun bindFastReply() {
        val fastReply = availableFastReply ?: return
        val mailBoxHeader = mailboxCallbacks.getHeaderInfo() ?: return
        fastReply.bind(mailBoxHeader,
            if (mailboxCallbacks.isThreadsEnabled()) mailBoxHeader.threadId else null,
            FastReplyListener(this, mailBoxHeader),
            mailboxCallbacks.getFastReplyOptions(),
            mailboxCallbacks.getFastReplyState())
    }

    /**
     * Takes the same inputs as bindFastReply, with a new listener for the current header, but
     * calls update so a panel that is already bound is refreshed.
     */
    private fun updateFastReply() : Unit {
        val fastReply = availableFastReply ?: return
        val mailBoxHeader = mailboxCallbacks.getHeaderInfo() ?: return
        fastReply.update(mailBoxHeader,
            if (mailboxCallbacks.isThreadsEnabled()) mailBoxHeader.threadId else null,
            FastReplyListener(this, mailBoxHeader),
            mailboxCallbacks.getFastReplyOptions(),
            mailboxCallbacks.getFastReplyState())
    }

    // FastReplyView

    override fun onFastReplyDetached() {
        val fastReply = availableFastReply ?: return
        fastReply.onFastReplyDetached()
    }

   override fun onFastReplyRequested() =  refreshFastReply()

    override fun refreshFastReply() : Unit {
        updateFastReply()
    }

    override fun onFastReplyAttached() = fastReplyDelegate.onFastReplyAttached()

    override fun onFastReplyPaused() {
        val fastReply = availableFastReply ?: return
        fastReply.onFastReplyPaused()
    }

    override fun onFastReplyStopped() {
        val fastReply = availableFastReply ?: return
        fastReply.onFastReplyStopped()
    }

    override fun setReplyText(reply: String) = fastReplyDelegate.setReplyText(reply)

    // Lifecycle

    override fun onSaveInstanceState(outState: Bundle) {
        // The base state is written first, and the delegate then adds its own entries to the same
        // bundle.
        super.onSaveInstanceState(outState)
        availableFastReply?.onSaveInstanceState(outState)
    }

    override fun onStop() {
        super.onStop()
        availableFastReply?.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initFastReply(view, savedInstanceState ?: Bundle.EMPTY)
    }

    override fun isFastReplyEnabled(): Boolean {
        return fastReplyDelegate.isFastReplyEnabled()
    }

    override fun setEnabled(isEnabled: Boolean) {
        fastReplyDelegate.setEnabled(isEnabled)
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        availableFastReply?.setMenuVisibility(menuVisible)
    }
}
