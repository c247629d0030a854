/*
 * Builds a floating action menu with three buttons: reply-all, reply to sender and forward. Each
 * button sends its click to the reply menu listener, and the fragment keeps the buttons'
 * visibility, alpha and enabled state in step with flags set by the host. onCreateView inflates
 * the layout, and initViews creates the buttons and hands the fragment to the menu. onResume, the
 * menu callbacks and the fast-reply hooks all lead into onFastReplyPaused, which reapplies the
 * flags that setReplyAllShown, setForwardReplyEnabled and setEnabled only store.
 * FloatingMenuAction slides the menu vertically and is registered with the activity's toolbar
 * scroll helper on fast-reply detach, then removed in onStop. FabAnimators fades the reply content
 * and fast-reply views as the menu opens and closes.
 */
package ru.pelraro.ui.fragments.mailbox

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import com.getbase.floatingactionbutton.FloatingActionButton
import com.getbase.floatingactionbutton.FloatingActionsMenu
import com.getbase.floatingactionbutton.a
import com.my.mail.R
import kotlin.math.abs
import ru.pelraro.toolbar.scroll.ToolbarScrollHelper
import ru.pelraro.ui.ToolbarScrollHelperHolder
import ru.pelraro.ui.fragments.mailbox.fastreply.listener.FastReplyVisibilityListener
import ru.pelraro.ui.fragments.tutorial.doOnAnimationEnd
import ru.pelraro.ui.fragments.tutorial.doOnAnimationStart
import ru.pelraro.ui.fragments.view.TransparencyProperty
import ru.pelraro.ui.reply.HasReplyAllAction
import ru.pelraro.uikit.utils.TypefaceUtils
import ru.pelraro.uikit.view.FontTextView
import ru.pelraro.uikit.view.Fonts
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig

/**
 * Open so subclasses can override hasReplyAllAction; with the default of true, the main button
 * replies to all and the separate reply button is shown.
 */
@LogConfig(logTag = "ReplyMenuFragment", logLevel = Level.D)
open class ReplyMenuFragment : AbstractFastReplyFragment(), FloatingActionsMenu.f_2,
        HasReplyAllAction {

    /**
     * Null until onCreateView runs; the private setters mean only this fragment assigns these
     * views.
     */
    var rootLayout: RelativeLayout? = null
        private set
    var floatingMenu: FloatingActionsMenu? = null
        private set
    var replyAllAction: ReplyAllActionButton? = null
        private set
    /**
     * The reply and forward buttons are wrapped in a; the button itself is read back through a(),
     * since applyFont needs a FloatingActionButton.
     */
    var replyAction: a? = null
        private set
    var forwardAction: a? = null
        private set
    /**
     * Created lazily by getMenuAnimation and set back to null in onStop, so each resume builds a
     * new instance.
     */
    private var menuAnimation: FloatingMenuAction? = null
    private var fabAnimators = FabAnimators()
    /**
     * All four flags start true and are read only in onFastReplyPaused, so changing them has no
     * visible effect until that method runs again.
     */
    private var replyAllShown = true
    private var forwardEnabled = true
    private var replyEnabled = true
    private var enabled = true
    /**
     * Handed out by getFastReplyCallbacks so the fast-reply side can hide or show the menu.
     */
    private val fastReplyListener: FastReplyVisibilityListener = object : FastReplyVisibilityListener {
        override fun onHide(immediately: Boolean) {
            if (immediately) {
                floatingMenu?.visibility = View.GONE
            } else {
                // The animation runs for 200 ms, and GONE is set only at its end so the menu stays
                // visible while it moves.
                getMenuAnimation()?.let {
                    val animator = it.getExpandAnimation(200)
                    animator.doOnAnimationEnd { floatingMenu?.visibility = View.GONE }
                    animator.start()
                }
            }
        }

        override fun onShow(immediately: Boolean) {
            if (immediately) {
                floatingMenu?.visibility = View.VISIBLE
            } else {
                getMenuAnimation()?.let {
                    val animator = it.getCollapseAnimation(200)
                    // VISIBLE is set when the animation starts, not when it ends, so the slide
                    // back in can be seen.
                    animator.doOnAnimationStart { floatingMenu?.visibility = View.VISIBLE }
                    animator.start()
                }
            }
        }
    }

    private fun getReplyView(): View {
        return getReplyMenuListener().getContentView()
    }

    private fun getMenuAnimation(): FloatingMenuAction? {
        if (menuAnimation == null) {
            menuAnimation = FloatingMenuAction(resources)
        }
        return menuAnimation
    }

    /**
     * Dereferences rootLayout with !!, so it must run after inflation; onCreateView calls it right
     * after inflate.
     */
    private fun initViews() {
        replyAllAction = ReplyAllActionButton(requireActivity())
        replyAction = a(ReplyActionButton(requireActivity()))
        forwardAction = a(ForwardActionButton(requireActivity()))
        val readMenuView = rootLayout!!.findViewById<FloatingActionsMenu>(R.id.floating_menu)
        floatingMenu = readMenuView

        readMenuView?.let {
            with(it) {
                // The fragment is passed to D because it implements FloatingActionsMenu.f_2, whose
                // p4, m0, A3 and q2 overrides below run the fades and refresh the actions; the
                // three buttons are then added through C and o.
                D(this@ReplyMenuFragment)
                C(replyAllAction)
                o(forwardAction)
                o(replyAction)
                // Turns off the menu's own saved view state; the button state is rebuilt from this
                // fragment's flags instead.
                isSaveEnabled = false
            }
        }


        val fontResId = Fonts.FONT_ROBOTO_MEDIUM
        applyFont(replyAllAction!!, fontResId)
        applyFont(forwardAction!!.a(), fontResId)
        applyFont(replyAction!!.a(), fontResId)
    }

    /**
     * The label is looked up in the button's tag under R.id.fab_label; a button with no TextView
     * there is skipped.
     */
    private fun applyFont(button: FloatingActionButton, type: Fonts) {
        val label = button.getTag(R.id.fab_label) as? TextView
        if (label != null) {
            val std = TypefaceUtils.getTypeface(lifecycleActivity, "fonts/" + FontTextView.getFontName(type))
            label.typeface = std
        }
    }

    override fun setReplyAllShown(show: Boolean) {
        replyAllShown = show
    }

    private fun canShowReplyAll(): Boolean {
        return replyAllShown
    }

    // Menu started collapsing
    override fun p4() {
        // Collapse start: reverses the fades back toward full opacity; the MenuCollapsedState
        // object is not kept.
        log.d("onMenuCollapseStarted()")
        fabAnimators.reverseAnimations()
        MenuCollapsedState(this)
    }

    // Menu finished collapsing
    override fun m0() {
        log.d("onMenuCollapseEnded()")
        // Reapplies the flags once the menu has settled, because onFastReplyPaused skips its first
        // block while z() on the menu is true.
        onFastReplyPaused()
        log.d("onMenuCollapseEnded() mForwardActionButton.getAlpha() = " + forwardAction!!.a().getAlpha())
    }

    // Menu started expanding
    override fun A3() {
        log.d("onMenuExpandStarted()")
        // Expand start: fades the reply content and fast-reply views toward the partial alpha.
        fabAnimators.playAnimations()
        MenuExpandedState(this)
    }

    // Menu finished expanding
    override fun q2() {
        log.d("onMenuExpandEnded()")
        onFastReplyPaused()
        log.d("onMenuExpandEnded() mForwardActionButton.getAlpha() = " + forwardAction!!.a().getAlpha())
    }

    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent, so the layout's root is returned directly; it must be a
        // RelativeLayout or the cast throws.
        rootLayout = inflater.inflate(R.layout.reply_menu_fragment, null) as RelativeLayout
        initViews()
        MenuCollapsedState(this)
        return rootLayout
    }

    /**
     * The first block needs the fragment to be added, the menu to exist and z() to return false;
     * the alpha block below runs whenever the menu exists. For example, forwardEnabled false and
     * replyEnabled true give forward 0.48, reply 1 and reply-all 0.48.
     */
    override fun onFastReplyPaused() {
        super.onFastReplyPaused()
        if (isAdded && floatingMenu != null && !floatingMenu!!.z()) {
            log.d("updateActions() hasReplyAllAction() = " + hasReplyAllAction())
            // The separate reply button appears only when the main button replies to all;
            // otherwise the main button already calls onReply, so a second reply button would
            // duplicate it.
            replyAction?.a()?.setVisibility(visibilityFor(hasReplyAllAction() && canShowReplyAll()))
            if (replyAllAction != null) {
                replyAllAction!!.refresh()
                // When disabled and A() is true, q() is called on the menu before the main button
                // gets the enabled flag.
                if (!enabled) {
                    if (floatingMenu!!.A()) {
                        log.d("updateActions() getFloatingMenu().collapse()")
                        floatingMenu!!.q()
                    }
                }
                replyAllAction!!.s(enabled)
                replyAllAction!!.setEnabled(enabled)
            }
        }
        if (floatingMenu != null) {
            if (forwardAction != null) {
                forwardAction!!.c(alphaFor(forwardEnabled))
            }
            if (replyAction != null) {
                replyAction!!.c(alphaFor(replyEnabled))
            }
            replyAllAction?.apply {
                // The main button is dimmed if either reply or forward is disabled.
                setAlpha(alphaFor(replyEnabled && forwardEnabled))
            }
        }
    }

    private fun alphaFor(enable: Boolean): Float {
        return if (enable) 1f else 0.48f
    }

    override fun onStop() {
        super.onStop()
        // Requires the host activity to implement ToolbarScrollHelperHolder; the cast is not
        // checked here, unlike in onFastReplyDetached.
        if (getMenuAnimation() != null) {
            (getLifecycleActivity() as ToolbarScrollHelperHolder).getToolbarScrollHelper()
                    .removeScrollAnimations(getMenuAnimation()!!)
            menuAnimation = null
        }
    }

    override fun getMode(): BaseReplyMenuFragment.Mode {
        return BaseReplyMenuFragment.Mode.FLOATING_ACTION_BUTTON
    }

    /**
     * Main button height plus the menu's bottom margin; for example, a height of 56 and a margin
     * of 16 give 72. If the button does not exist yet, the height counts as 0.
     */
    override fun getBottomOffset(): Int {
        val offset = if (replyAllAction == null) 0 else replyAllAction!!.height
        if (floatingMenu != null) {
            var margin = 0
            if (floatingMenu!!.layoutParams is ViewGroup.MarginLayoutParams) {
                margin = (floatingMenu!!.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin
            }
            return offset + margin
        }
        return offset
    }

    override fun isMenuExpanded(): Boolean {
        // Requires onCreateView to have run, because floatingMenu is dereferenced with !!.
        return floatingMenu!!.A()
    }

    override fun attachView(view: View) {
        // Does nothing before the menu view exists.
        if (floatingMenu != null) {
            floatingMenu!!.E(view)
        }
    }

    override fun onFastReplyStopped() {
        super.onFastReplyStopped()
        if (floatingMenu != null) {
            floatingMenu!!.q()
        }
    }

    override fun setForwardReplyEnabled(forwardEnable: Boolean, replyEnable: Boolean) {
        forwardEnabled = forwardEnable
        replyEnabled = replyEnable
    }

    /**
     * Only the main button follows this visibility; the reply and forward buttons keep theirs.
     */
    override fun setMenuVisibility(visible: Boolean) {
        super.setMenuVisibility(visible)
        if (replyAllAction != null) {
            replyAllAction!!.setVisibility(visibilityFor(visible))
        }
    }

    private fun visibilityFor(show: Boolean): Int {
        return if (show) View.VISIBLE else View.GONE
    }

    override fun setEnabled(enable: Boolean) {
        super.setEnabled(enable)
        enabled = enable
    }

    override fun getFastReplyCallbacks(): FastReplyVisibilityListener? {
        return fastReplyListener
    }

    protected open fun hasReplyAllAction(): Boolean {
        return true
    }

    override fun onResume() {
        super.onResume()
        // Reapplies the button state first, then registers the scroll animation through
        // onFastReplyDetached.
        onFastReplyPaused()
        onFastReplyDetached()
    }

    override fun onFastReplyDetached() {
        super.onFastReplyDetached()
        (lifecycleActivity as? ToolbarScrollHelperHolder)?.takeIf { isAdded }
                ?.getToolbarScrollHelper()
                ?.let { callback ->
                    getMenuAnimation()?.let { callback.addScrollAnimations(it) }
                }
    }

    /**
     * Holds two 100 ms linear fades, one for the reply content view and one for the fast-reply
     * view. Each is created on first read, so the ?. calls in the run methods always find an
     * animator.
     */
    private inner class FabAnimators {
        private fun createAnimator(view: View): ObjectAnimator {
            val percent = view.context.resources.getInteger(R.integer.fab_background_transparency_percent).toFloat()
            val fullAlpha = 1f
            // The resource percent is turned into an alpha; for example, 40 gives a fade from 1 to
            // 0.4.
            val transitionAlpha = percent / 100
            val animator = ObjectAnimator.ofFloat(view, TransparencyProperty(), *floatArrayOf(fullAlpha, transitionAlpha))
            animator.interpolator = LinearInterpolator()
            animator.duration = 100
            return animator
        }

        private val fastReplyView: View
            get() = rootLayout?.findViewById<View>(R.id.fast_reply)!!
        var menuAnimator: ObjectAnimator? = null
            get() {
                if (field == null) {
                    field = createAnimator(getReplyView())
                }
                return field
            }
            private set
        var fastReplyAnimator: ObjectAnimator? = null
            get() {
                if (field == null) {
                    field = createAnimator(fastReplyView)
                }
                return field
            }
            private set

        fun reverseAnimations() {
            // targets are set again before each run
            menuAnimator?.setTarget(getReplyView())
            fastReplyAnimator?.setTarget(fastReplyView)
            // reverse plays back from the current position toward alpha 1, so a collapse that
            // starts mid-fade does not jump.
            menuAnimator?.reverse()
            fastReplyAnimator?.reverse()
        }

        fun playAnimations() {
            menuAnimator?.setTarget(getReplyView())
            fastReplyAnimator?.setTarget(fastReplyView)
            menuAnimator?.start()
            fastReplyAnimator?.start()
        }
    }

    /**
     * Moves the menu between startY and restY, which stays 0. startY is the main button's height
     * plus the margin, minus the root's current translationY.
     */
    @LogConfig(logTag = "FloatingMenuAction", logLevel = Level.D)
    inner class FloatingMenuAction(resources: Resources) : ToolbarScrollHelper.ScrollAnimations {
        private val buttonMargin: Int
        private var restY = 0f
        private val travelDistance: Float
            get() = abs(startY - restY)
        /**
         * For example, a height of 56, a margin of 16 and a root translationY of 10 give a startY
         * of 62 and a travelDistance of 62.
         */
        private val startY: Float
            get() = replyAllAction!!.height + buttonMargin - rootLayout!!.translationY

        override fun getExpandAnimation(durationMs: Int): Animator {
            // Calls q() on the menu before building the animation from startY.
            floatingMenu!!.q()
            return ToolbarScrollHelper.getYAnimation(floatingMenu!!, startY, travelDistance, durationMs)
        }

        override fun getCollapseAnimation(durationMs: Int): Animator {
            return ToolbarScrollHelper.getYAnimation(floatingMenu!!, restY, travelDistance, durationMs)
        }

        init {
            buttonMargin = resources.getDimensionPixelSize(R.dimen.reply_menu_margin)
        }
    }

    inner class ReplyActionButton(context: Context) : MenuActionButton(context) {
        /**
         * The super call runs q() on the menu before the listener is told.
         */
        override fun onClick(view: View) {
            log.d("ReplyActionButton.onClick()")
            super.onClick(view)
            getReplyMenuListener().onReply()
        }

        init {
            G(getString(R.string.mailbox_reply_all_to_sender))
            tag = getString(R.string.tag_reply_to_sender)
            C(AppCompatResources.getDrawable(context, R.drawable.ic_action_reply_small)!!)
            E(1)
        }
    }

    inner class ReplyAllActionButton(context: Context) : MenuActionButton(context) {
        override fun onClick(view: View) {
            log.d("MainActionButton.onClick")
            super.onClick(view)
            val listener = getReplyMenuListener()
            // Follows the same check as refresh, so the label and icon always match the action
            // taken.
            if (hasReplyAllAction()) {
                listener.onReplyAll()
            } else {
                listener.onReply()
            }
        }

        /**
         * Switches the label, tag and icon between the all and sender variants; it runs at
         * creation and on each onFastReplyPaused pass, so a subclass change to hasReplyAllAction
         * shows up there.
         */
        fun refresh() {
            val hasAll = hasReplyAllAction()
            G(getString(
                    if (hasAll) R.string.mailbox_reply_all_to_all
                    else R.string.mailbox_reply_all_to_sender))
            tag = getString(
                    if (hasAll) R.string.tag_reply_to_all
                    else R.string.tag_reply_to_sender)
            val drawableResId = if (hasAll) R.drawable.ic_action_reply_all
            else R.drawable.ic_action_reply
            C(AppCompatResources.getDrawable(context, drawableResId)!!)
        }

        init {
            refresh()
        }
    }

    inner class ForwardActionButton(context: Context) : MenuActionButton(context) {
        override fun onClick(view: View) {
            log.d("ForwardActionButton.onClick")
            super.onClick(view)
            getReplyMenuListener().onForward()
        }

        init {
            G(getString(R.string.mailbox_mailmessage_action_move_forvard))
            tag = getString(R.string.tag_forward)
            C(AppCompatResources.getDrawable(context, R.drawable.ic_action_forward_small)!!)
            E(1)
        }
    }

    /**
     * Base class for all three buttons. It registers itself as its own click listener, and
     * subclasses call super.onClick so q() runs on the menu before the action is dispatched.
     */
    open inner class MenuActionButton(context: Context) : FloatingActionButton(context), View.OnClickListener {
        override fun onClick(v: View) {
            val menu = floatingMenu
            menu?.q()
        }

        init {
            w(R.color.bg_fab)
            u(R.color.bg_fab)
            y(R.color.state_pressed)
            z(ContextCompat.getColor(context, R.color.btn_primary_ripple))
            setOnClickListener(this)
        }
    }

    companion object {
        private val log = Log.getLog(ReplyMenuFragment::class.java)
    }
}
