/*
 * Switches a mail list RecyclerView between four adapters (the mail list, the empty state, a
 * connection error view and a wait-for-IMAP placeholder) with a short cross-fade. bindListView
 * must run before setState, which reads the lateinit recyclerView. applyConfig must run before any
 * state whose adapter it builds is shown. On a laid-out list, a state change draws the current
 * list into a bitmap on animationImageView, hides the list and swaps the adapter underneath, then
 * fades the image out and the list back in. currentAnimator and fadingIn record which half of that
 * cycle is running, so setState can handle a change that arrives mid-animation.
 */
package ru.pelraro.ui.fragments.mailbox.listview

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.core.view.drawToBitmap
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.my.mail.R
import ru.pelraro.views.provider.ViewProvider
import ru.pelraro.views.provider.ViewProviderAdapter
import ru.pelraro.ui.ExtraScrollAdapter
import ru.pelraro.ui.fragments.MailList
import ru.pelraro.ui.fragments.adapter.ItemAdapter
import ru.pelraro.ui.fragments.mailbox.MailListStateHolder
import ru.pelraro.ui.fragments.mailbox.MailListStateManager
import ru.pelraro.ui.fragments.mailbox.pulltonavigate.MailboxListOptions
import ru.pelraro.ui.fragments.tutorial.setAnimationCallbacks
import ru.pelraro.util.StringResolver
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig

@LogConfig(logTag = "BaseEmptyStateDelegate")
abstract class BaseEmptyStateDelegate(
    private val stringResolver: StringResolver
) : MailboxListView {

    protected lateinit var emptyStateClickListener: MailboxListView.ListRefreshCallback
    protected lateinit var recyclerView: MailList
    protected lateinit var mailListAdapter: ItemAdapter<*>
    protected lateinit var waitForImapAdapter: ViewProviderAdapter
    protected lateinit var connectionErrorAdapter: RecyclerView.Adapter<*>
    protected lateinit var emptyStateAdapter: ConcatAdapter
    protected lateinit var screenConfig: ScreenConfiguration
    protected lateinit var emptyStateViewProvider: ViewHolderFactory
    protected lateinit var animationImageView: ImageView
    /**
     * The last fade animator started, kept so a new transition can cancel it and setState can
     * check whether one is still running.
     */
    protected var currentAnimator: Animator? = null
    /**
     * True while the list fades in, false while the snapshot image fades out; setState uses it to
     * pick how to handle an interrupting change.
     */
    protected var fadingIn: Boolean = false

    protected var pullDispatcher: MailboxListOptions? = null
    protected var emptyStateCallback: MailboxListView.ItemClickCallback? = null
    private val stateHolder: MailListStateHolder = MailboxListStub()
    /**
     * Adapters that setItemChecked appended to emptyStateAdapter, tracked so the next call can
     * remove them before adding new ones.
     */
    private val attachedAdapters: MutableSet<RecyclerView.Adapter<*>> = mutableSetOf()

    private var currentState: MailListStateManager.State = MailListStateManager.State.MAIL_LIST

    override val state: MailListStateManager.State
        get() = currentState

    private fun showEmptyState() = setRecyclerAdapter(emptyStateAdapter)

    private fun showConnectionError() = setRecyclerAdapter(connectionErrorAdapter)

    private fun showMailList() = setRecyclerAdapter(mailListAdapter)

    private fun showWaitForImap() = setRecyclerAdapter(waitForImapAdapter)

    open fun applyConfig(
        animationViewProvider: ViewHolderFactory,
        screenConfig: ScreenConfiguration
    ) {
        this.emptyStateViewProvider = animationViewProvider
        this.screenConfig = screenConfig

        // The empty state is a ConcatAdapter so setItemChecked can append and remove adapters
        // after the view from createViewProvider.
        emptyStateAdapter = ConcatAdapter(ViewProviderAdapter(createViewProvider()))
        connectionErrorAdapter = ViewProviderAdapter(createEmptyStateProvider())
        waitForImapAdapter = ViewProviderAdapter(createWaitForImapProvider())
        log.d("New config applied")
    }

    override fun bindListView(
        recyclerView: MailList,
        wrapper: ItemAdapter<*>,
        refreshClickListener: MailboxListView.ListRefreshCallback,
        animationImageView: ImageView
    ) {
        log.d("New controller setup")

        // Если был другой список
        if (this::recyclerView.isInitialized && this.recyclerView != recyclerView) {
            // This runs before the fields are reassigned, so it restores the old list to visible
            // and opaque and hides the old image view, leaving nothing half-faded.
            resetRecyclerView(this.recyclerView)
        }

        this.recyclerView = recyclerView
        this.animationImageView = animationImageView
        mailListAdapter = wrapper
        emptyStateClickListener = refreshClickListener
        // Each bind starts on the mail list; on a list not yet laid out this only sets the
        // adapter.
        setState(MailListStateManager.State.MAIL_LIST)
    }

    override fun setState(state: MailListStateManager.State) {
        log.d("Set state: $state")
        // Before the first layout there is nothing to snapshot or fade, so the adapter is swapped
        // without animation.
        if (!recyclerView.isLaidOut) {
            applyState(state)
            log.d("Recycler is not measured, so just set adapter")
            return
        }
        if (currentAnimator?.isRunning == true) {
            if (fadingIn) {
                log.d("Fading in ... Cancel animation, fade out and then fade in")
                // надо не сразу удалить адаптер, а сначала запустить анимацию fade out
                switchState(state)
            } else {
                log.d("Fading out ... Just set adapter, it will appear when fade in")
                // The list is hidden behind the fading image, so swapping now lets the pending
                // fadeIn reveal the new state.
                applyState(state)
            }
            return
        }
        log.d("Fade out current state and fade in with another one")
        switchState(state)
    }

    private fun applyState(state: MailListStateManager.State) {
        when (state) {
            MailListStateManager.State.EMPTY -> {
                // EMPTY also notifies emptyStateCallback every time it is applied.
                showEmptyState()
                emptyStateCallback?.onItemClick()
            }
            MailListStateManager.State.WAIT_FOR_IMAP -> {
                showWaitForImap()
            }
            MailListStateManager.State.MAIL_LIST -> {
                showMailList()
            }
            MailListStateManager.State.CONNECTION_ERROR -> {
                showConnectionError()
            }
            else -> {}
        }
        currentState = state
    }

    private fun resetRecyclerView(view: RecyclerView) {
        currentAnimator?.cancel()
        view.visibility = View.VISIBLE
        view.alpha = 1f
        animationImageView.visibility = View.INVISIBLE
    }

    private fun switchState(state: MailListStateManager.State) {
        // The snapshot must be drawn while the old adapter is still attached. The image then
        // covers the list, and the adapter is swapped only after fadeOut has started, out of
        // sight.
        captureRecyclerSnapshot()
        animationImageView.visibility = View.VISIBLE
        recyclerView.visibility = View.INVISIBLE
        fadeOut()
        applyState(state)
    }

    abstract fun createViewProvider(): ViewProvider

    override fun setItemChecked(
        viewProvider: ViewProvider,
        isActionMode: Boolean
    ) {
        log.d("insertAdditionalView")
        // Only adapters that the ConcatAdapter reports as removed stop being tracked; any it did
        // not hold stay in attachedAdapters.
        val adaptersToRemove = mutableSetOf<RecyclerView.Adapter<*>>()
        for (adapter in attachedAdapters) {
            if (emptyStateAdapter.removeAdapter(adapter)) {
                adaptersToRemove.add(adapter)
            }
        }
        log.d("${adaptersToRemove.size} adapters removed")
        attachedAdapters.removeAll(adaptersToRemove)

        var extraScrollAdapter: ExtraScrollAdapter? = null
        val additionalViewAdapter = ViewProviderAdapter(viewProvider)
        val dispatcher = pullDispatcher
        // The pull adapter is added only in action mode with a dispatcher from setupWithInfo, and
        // it is registered with that dispatcher as a scroll adapter.
        if (isActionMode && dispatcher != null) {
            createPullProvider(dispatcher).let {
                extraScrollAdapter = ExtraScrollAdapter(it)
                dispatcher.addScrollAdapter(extraScrollAdapter)
            }
        } else {
            log.d("Extra scroll adapter will not be applied")
        }
        attachedAdapters.add(additionalViewAdapter)
        // ConcatAdapter shows adapters in insertion order, so the new view appears above the extra
        // scroll adapter.
        emptyStateAdapter.addAdapter(additionalViewAdapter)

        extraScrollAdapter?.let {
            attachedAdapters.add(it)
            emptyStateAdapter.addAdapter(it)
        }
    }

    /**
     * Пользователь нажал на кнопку "обновить"
     */
    protected fun onRefreshClick() {
        log.d("Refresh button clicked")
        // Requires bindListView to have set the listener; the refresh button in configureEmptyView
        // leads here.
        emptyStateClickListener.onRefresh()
    }

    private fun fadeIn() {
        // зафейдить recyclerView
        val animator = ObjectAnimator.ofFloat(recyclerView, View.ALPHA, 0f, 1f).apply {
            duration = 75L
            interpolator = FastOutSlowInInterpolator()
            setAnimationCallbacks(
                onFinish = { log.d("Fade in finished") },
                onStart = { log.d("Starting fade in animation") },
                onCancel = { log.d("Fade in is cancelled") }
            )
        }
        // Recorded before start, so a setState during the 75 ms fade-in sees fadingIn and takes
        // the switchState path.
        currentAnimator = animator
        fadingIn = true
        animator.start()
    }

    private fun fadeOut() {
        // зафейдить imageView
        val animator = ObjectAnimator.ofFloat(animationImageView, View.ALPHA, recyclerView.alpha, 0f).apply {
            duration = 75L
            interpolator = FastOutLinearInInterpolator()
            // On finish, the image is hidden and its bitmap released, then the list, already on
            // the new adapter, fades in.
            setAnimationCallbacks(
                onFinish = {
                    animationImageView.visibility = View.INVISIBLE
                    animationImageView.setImageBitmap(null)
                    recyclerView.visibility = View.VISIBLE
                    fadeIn()
                },
                onStart = {
                    log.d("Starting fade out animation")
                    currentAnimator = this
                    fadingIn = false
                }
            )
        }
        // The previous animation is cancelled here; the new animator only becomes currentAnimator
        // in its own onStart callback.
        currentAnimator?.cancel()
        animator.start()
    }

    /**
     * Рисует список в битмап и показывает его в imageView
     * Используется для плавного исчезновения
     */
    private fun captureRecyclerSnapshot() {
        recyclerView.prepareForSnapshot()
        // The loader is turned off only while drawing, so it is left out of the snapshot, then
        // restored to its previous value.
        val hasLoader = mailListAdapter.isLoaderEnabled()
        mailListAdapter.setLoaderEnabled(false)
        val bitmap = recyclerView.drawToBitmap()
        animationImageView.setImageBitmap(bitmap)
        mailListAdapter.setLoaderEnabled(hasLoader)
    }

    private fun createEmptyStateProvider(): ViewProvider =
        ViewProvider.create {
            // The connection error view is bound by configureEmptyView, with its button wired to
            // onRefreshClick.
            val viewHolder = emptyStateViewProvider.createActionBar(it)
            configureEmptyView(viewHolder)
            viewHolder.container
        }

    private fun createPullProvider(pullDispatcher: MailboxListOptions) =
        ViewProvider.create { viewGroup ->
            emptyStateViewProvider.createItemView(
                viewGroup,
                pullDispatcher,
                pullDispatcher
            )
        }

    private fun createWaitForImapProvider(): ViewProvider {
        return ViewProvider.create(emptyStateViewProvider::createPlaceholder)
    }

    private fun setRecyclerAdapter(adapter: RecyclerView.Adapter<*>) {
        // Skips reassigning the same adapter, which would make RecyclerView drop and rebind its
        // views.
        if (recyclerView.adapter != adapter) {
            recyclerView.adapter = adapter
        }
    }

    private fun configureEmptyView(view: ViewHolderFactory.ViewHolder) {
        // Shows the stars style with the cannot-load and check-connection texts and a refresh
        // button that calls onRefreshClick.
        view.bind(
            PlaceholderStyle.StarsStyle,
            stringResolver.getString(R.string.cant_load_letters),
            stringResolver.getString(R.string.no_internet_check_settings),
            stringResolver.getString(R.string.refresh),
            ::onRefreshClick
        )
        waitForLayout(view.container)
    }

    protected fun waitForLayout(emptyView: View) {
        emptyView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing the listener first makes EmptyStateAnimator run only once, on the first
                // layout pass, when the view's size is known.
                emptyView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                EmptyStateAnimator().animate(recyclerView, screenConfig, emptyView)
            }
        })
    }

    companion object {
        private val log = Log.getLog(BaseEmptyStateDelegate::class.java)
    }
}
