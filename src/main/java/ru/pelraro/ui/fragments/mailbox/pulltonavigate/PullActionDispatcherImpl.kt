/*
 * Drives pull-to-navigate on an empty mail list. While the list state is EMPTY and both the
 * recycler view and backdrop are attached, it listens to scrolls, backdrop slides and touches.
 * Each scroll or slide measures how far the extra scroll view has risen above the visible bottom,
 * reports that as animation progress and updates the pulled flags. Crossing the threshold either
 * way fires one-shot feedback, and lifting the finger while pulled runs actionOnPull. The injected
 * delegates and observer may be unset, and then the calls on them are skipped.
 */
package ru.pelraro.ui.fragments.mailbox.pulltonavigate

import android.content.Context
import android.os.Build
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ru.pelraro.ui.ExtraScrollAdapter
import ru.pelraro.uikit.sheet.backdrop.BackdropController
import ru.pelraro.ui.backdrop.BottomSheetSlideListener
import ru.pelraro.ui.fragments.mailbox.MailListStateManager
import ru.pelraro.ui.fragments.mailbox.MailListStateObservable
import ru.pelraro.ui.fragments.mailbox.MailListStateListener
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig
import ru.pelraro.utils.VibrationUtils

/**
 * One instance acts as scroll, item-touch, slide and list-state listener. When enabled is false,
 * attach and observeMailListState do nothing.
 */
@LogConfig(logTag = "PullForActionDispatcherImpl")
class PullActionDispatcherImpl(private val context: Context,
                               private val enabled: Boolean,
                               private val viewData: ViewData,
                               private val actionOnPull: Runnable) : RecyclerView.OnScrollListener(),
    MailboxListOptions,
    RecyclerView.OnItemTouchListener,
    BottomSheetSlideListener,
    MailListStateListener {

    private var recyclerView: RecyclerView? = null
    private var backdrop: BackdropController? = null
    private var pullStateObserver: PullStateObserver? = null
    private var animationDelegate: PullAnimationDelegate? = null
    private var extraScrollDelegate: ExtraScrollDelegate? = null
    private var listState: MailListStateManager.State? = null

    /**
     * True when at least 70% of the extra scroll view lies above the visible bottom; together with
     * slidIntoPosition it forms the pulled state.
     */
    private var pulled = false
    private var slidIntoPosition = false
    /**
     * These edge flags make the vibration and suggestion text fire once per crossing. Each is set
     * on entering one side of the threshold and cleared on entering the other.
     */
    private var thresholdCrossed = false
    private var thresholdBackCrossed = false
    /**
     * Keeps the listeners from being added twice or removed when they were never added.
     */
    private var scrollListening = false
    /**
     * Set by a release in the pulled state. It blocks progress updates until the pulled state is
     * left.
     */
    private var actionTriggered = false

    companion object {
        private val LOG = Log.getLog(PullActionDispatcherImpl::class.java)
    }

    /**
     * Progress is the share of the view's height above the visible bottom. For example, root 2000,
     * inset 100 and bar 150 give a bottom of 1750; a 300-high view with its top at 1600 gives
     * 150/300 = 0.5, and a top at 1400 gives 350/300, clamped to 1.
     */
    private fun updatePullProgress(viewData: ViewData) {
        if(actionTriggered) return
        val scrollView = extraScrollDelegate?.getExtraScrollView() ?: return
        // A zero height would divide by zero below.
        if (scrollView.height == 0) return

        val scrollViewY = getLocationOnScreenY(scrollView)
        if (scrollViewY <= 0) return

        val mailboxListSize = getVisibleBottomY(viewData) - scrollViewY
        // A view still at or below the visible bottom leaves the delegate untouched.
        if (mailboxListSize <= 0) return
        val changePercentage = mailboxListSize.toFloat() / scrollView.height

        animationDelegate?.setAnimationProgress(changePercentage.coerceIn(0f, 1f))
    }

    private fun getVisibleBottomY(viewData: ViewData): Int {
        return viewData.rootView.height - getNavigationBarInset(viewData.rootView) - viewData.bottomBarHeight
    }

    private fun getNavigationBarInset(view: View): Int {
        // rootWindowInsets needs API 23; older versions count no inset.
        return if (Build.VERSION.SDK_INT >= 23) {
            view.rootWindowInsets.systemWindowInsetBottom
        } else {
            0
        }
    }

    private fun getLocationOnScreenY(view: View): Int = IntArray(2).apply { view.getLocationOnScreen(this) }[1]

    /**
     * The view is ready once its top is at or above the visible bottom minus 70% of its height.
     * With a bottom of 1750 and a height of 300 the limit is 1540, so a top at 1600 is not ready
     * and a top at 1500 is.
     */
    private fun isExtraScrollReady(viewData: ViewData): Boolean {
        val scrollView = extraScrollDelegate?.getExtraScrollView()
        if (scrollView == null) {
            LOG.d("Extra scroll view is null")
            return false
        }
        val visibleBottomY = getVisibleBottomY(viewData)

        val locationY = getLocationOnScreenY(scrollView)
        return locationY > 0 && locationY <= visibleBottomY - (scrollView.height * 0.7)
    }

    private fun isPulledEnough(): Boolean {
        return pulled && slidIntoPosition
    }

    /**
     * Feedback fires only on the first update after the pulled state changes side.
     * thresholdBackCrossed starts false, so the first update that is not pulled shows the pull
     * suggestion.
     */
    private fun updateThresholdState() {
        // Leaving the pulled state re-arms the action for the next pull.
        if(!isPulledEnough()){
            actionTriggered = false
        }
        if (isPulledEnough()) {
            thresholdBackCrossed = false
            if (!thresholdCrossed) {
                LOG.d("Threshold crossed")
                VibrationUtils.vibrate(context, 50L, 50)
                pullStateObserver?.showReleaseSuggestion()
                thresholdCrossed = true
            }
        } else {
            thresholdCrossed = false
            if(actionTriggered) return
            if (!thresholdBackCrossed) {
                LOG.d("Threshold back-crossed")
                pullStateObserver?.showPullSuggestion()
                thresholdBackCrossed = true
            }
        }
    }

    /**
     * Needs both the recycler view and the backdrop; until both are set the call does nothing.
     */
    private fun startScrollListening() {
        if (!scrollListening && recyclerView != null && backdrop != null) {
            LOG.d("startScrollListening")
            scrollListening = true
            recyclerView?.addOnItemTouchListener(this)
            recyclerView?.addOnScrollListener(this)
            backdrop?.addSlideListener(this)
        }
    }

    private fun stopScrollListening() {
        if (scrollListening) {
            LOG.d("stopScrollListening")
            backdrop?.removeSlideListener(this)
            recyclerView?.removeOnScrollListener(this)
            recyclerView?.removeOnItemTouchListener(this)
            scrollListening = false
        }
    }

    override fun addScrollAdapter(delegate: ExtraScrollAdapter) {
        LOG.i("Inject extra scroll delegate")
        extraScrollDelegate = delegate
    }

    /**
     * The list state may arrive before attach, so listening starts here if the last state is
     * already EMPTY.
     */
    override fun attach(recyclerView: RecyclerView?, backdrop: BackdropController?) {
        if (!enabled) return
        LOG.i("Attach to recycler view and back drop")
        this.recyclerView = recyclerView
        this.backdrop = backdrop
        if (listState == MailListStateManager.State.EMPTY) {
            startScrollListening()
        }
    }

    /**
     * Listeners are removed before the references are cleared, because stopScrollListening
     * unregisters through them.
     */
    override fun detach() {
        LOG.i("Detach from recycler view and back drop")
        stopScrollListening()
        recyclerView = null
        backdrop = null
    }

    override fun onMailListStateChanged(state: MailListStateManager.State) {
        LOG.i("Mail list state changed: $state")
        listState = state
        if (state == MailListStateManager.State.EMPTY) {
            startScrollListening()
        } else {
            stopScrollListening()
        }
    }

    override fun observeMailListState(observable: MailListStateObservable) {
        if (!enabled) return
        LOG.i("Start observing mail list state change")
        observable.addListener(this)
    }

    override fun registerPullStateObserver(observer: PullStateObserver) {
        LOG.i("Register pull state observer")
        pullStateObserver = observer
    }

    override fun injectAnimationDelegate(animationDelegate: PullAnimationDelegate) {
        LOG.i("Inject animation delegate")
        this.animationDelegate = animationDelegate
    }

    /**
     * Only observes the touch. Extra scroll is on between down and up, and returning false leaves
     * the recycler view handling every event.
     */
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        if (e.action == MotionEvent.ACTION_DOWN) {
            LOG.d("Action down, enable extra scroll")
            extraScrollDelegate?.enableExtraScroll()
        } else if (e.action == MotionEvent.ACTION_UP) {
            LOG.d("Action up, disable extra scroll")
            extraScrollDelegate?.disableExtraScroll()
            if (isPulledEnough()) {
                LOG.d("Execute action on pulled state")
                actionOnPull.run()
                actionTriggered = true
            }
            animationDelegate?.resetAnimation()
        }
        return false
    }

    /**
     * Only the scroll half of the pulled state changes here; slidIntoPosition keeps its value from
     * the last slide.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        updatePullProgress(viewData)
        pulled = isExtraScrollReady(viewData)
        updateThresholdState()
    }

    override fun onSlide(slideOffset: Float) {
        updatePullProgress(viewData)
        pulled = isExtraScrollReady(viewData)
        // A backdrop offset of 0.7 or more counts as slid into position.
        slidIntoPosition = slideOffset >= 0.7
        updateThresholdState()
    }

    /**
     * The remaining listener callbacks need no handling.
     */
    override fun onChildAttached(bottomSheet: View, newState: Int) {
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
    }

    override fun onCollapsed() {
    }

    override fun onExpanded() {
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }
}
