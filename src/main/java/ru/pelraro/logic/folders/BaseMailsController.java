/*
 * Base list controller shared by container kinds. The adapters and the event listener are set
 * through setAdapters and setEventListener. Start then builds the first load's params and hands
 * them to loadItems, whose default delegate creates a use case and forwards its states to the
 * event listener. The useCase field is the shared state: refresh and loadMore act only while it is
 * set, and releaseUseCase clears it on onRecreate and destroy. Loaded items flow back through
 * onItemsLoaded to the callback, the items listeners and the list state. Destroy finally swaps in
 * a stub so that late calls stop reaching the screen.
 */
package ru.pelraro.logic.folders;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.my.mail.R;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.pelraro.analytics.MailAppDependencies;
import ru.pelraro.data.entities.MetaThread;
import ru.pelraro.logic.cmd.MarkOperation;
import ru.pelraro.logic.navigation.FilterNavigator;
import ru.pelraro.ui.fragments.adapter.metathreads.MetaThreadCallbacks;
import ru.pelraro.utils.Locator;

import ru.pelraro.logic.content.ContentAccessorImpl;
import ru.pelraro.logic.content.ContentHolder;
import ru.pelraro.logic.content.ListItem;
import ru.pelraro.logic.content.MailContentService;
import ru.pelraro.logic.content.MailItem;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.logic.event.AnimatedEmptyState;
import ru.pelraro.logic.event.ListEventListener;
import ru.pelraro.logic.folders.items.LoadParams;
import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.logic.usecase.BottomBarState;
import ru.pelraro.logic.usecase.LoadItemsUseCase;
import ru.pelraro.snackbar.SnackbarHost;
import ru.pelraro.ui.fragments.MailList;
import ru.pelraro.ui.fragments.adapter.BannersAdapterWrapper;
import ru.pelraro.ui.fragments.adapter.BaseMailMessagesAdapter;
import ru.pelraro.ui.fragments.adapter.ItemAdapter;
import ru.pelraro.ui.fragments.adapter.metathreads.MetaThreadsAdapter;
import ru.pelraro.ui.fragments.mailbox.EditModeController;
import ru.pelraro.ui.fragments.mailbox.LoadItemsDelegate;
import ru.pelraro.ui.fragments.mailbox.MailListStateManager;
import ru.pelraro.ui.fragments.mailbox.AccessEventsFragment;
import ru.pelraro.ui.fragments.mailbox.MailsListDecoration;
import ru.pelraro.ui.fragments.mailbox.listview.MailboxListView;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;

/**
 * Runs the mail list of one container for a mail list screen: the subclass makes the adapters and
 * the load params of its container; this class loads the container's items through the data
 * manager's use case, hands each load's states to the event listener, and sets the adapters,
 * the decoration and the pull-to-refresh state on the screen's list.
 *
 * @param <ID> the type of the container's id
 */
@LogConfig(logTag = "BaseMailsController")
public abstract class BaseMailsController<ID extends Serializable> implements FolderController<ID> {

    private static final Log LOG = Log.getLog(BaseMailsController.class);

    /**
     * Used only to give each load's ContentHolder the screen's access callback.
     */
    private final AccessEventsFragment<?> host;
    private final SwipeRefreshLayout refreshLayout;
    private final ActionHandler actionHandler;
    private final MailsListDecoration decoration;
    private final EditModeController editModeController;
    private final ID containerId;
    private final SnackbarHost snackbarHost;
    private final Context context;
    private final MailListStateManager listView;
    private final MetaThreadsAdapter metaThreadsAdapter;
    /**
     * One fan-out instance for the whole controller: each call is forwarded to every entry of
     * itemsListeners, in the order they were added.
     */
    private final ItemsListener itemsListener = new ListStateItemsListener();
    /**
     * Looks the list up again on every call instead of holding it, so it always acts on the list
     * currently inside the refresh layout.
     */
    private final BannersAdapterWrapper.AdapterCallback adapterCallback = () -> getRecyclerView().invalidateItemDecorations();
    /**
     * Nothing prevents duplicates, so a listener added twice is told twice. Destroy empties it and
     * leaves only the stub.
     */
    private final List<ru.pelraro.ui.fragments.mailbox.ItemsListener> itemsListeners = new ArrayList<>();
    /**
     * Not final because destroy replaces it with a stub.
     */
    private Callback callback;
    /**
     * Both adapters stay null until setAdapters runs; loadMore reads this one's item count as the
     * next offset.
     */
    private BaseMailMessagesAdapter<?> adapter;
    private RecyclerView.Adapter<?> listAdapter;
    private ListEventListener eventListener;
    /**
     * Null before the first load through loadWithUseCase and after releaseUseCase; refresh and
     * loadMore do nothing while it is null.
     */
    private LoadItemsUseCase<?> useCase;

    protected BaseMailsController(AccessEventsFragment<?> host,
                                  SwipeRefreshLayout refreshLayout,
                                  Callback callback,
                                  ActionHandler actionHandler,
                                  MailsListDecoration decoration,
                                  EditModeController editModeController,
                                  ID containerId,
                                  SnackbarHost snackbarHost,
                                  Context context,
                                  MailListStateManager listView) {
        this.host = host;
        this.refreshLayout = refreshLayout;
        this.callback = callback;
        this.actionHandler = actionHandler;
        this.decoration = decoration;
        this.editModeController = editModeController;
        this.containerId = containerId;
        this.snackbarHost = snackbarHost;
        this.context = context;
        this.listView = listView;
        // The inner AdapterListener holds this controller, so the meta threads' taps reach its
        // edit mode controller and its data manager.
        this.metaThreadsAdapter = new MetaThreadsAdapter(context, new AdapterListener());
    }

    /** The params that load the container's items; {@code refresh} asks for fresh items from the server. */
    protected abstract LoadParams<?> createLoadParams(ID containerId, boolean refresh);

    /** The header of a list item, to open it in the mail view; null when the item has none. */
    public abstract HeaderInfo getHeaderInfo(ListItem<?> item);

    /** The analytics event sent when a mail of this list is clicked. */
    public abstract String getMailClickEventName();

    /**
     * Sets the container's adapters: {@code adapter} holds the mail items, {@code listAdapter}
     * (which shows them with rows of its own) goes on the list. A {@link MailboxListView} is bound
     * to the list instead: it puts there the adapter of its state, the mails or its placeholder.
     */
    protected final void setAdapters(BaseMailMessagesAdapter<?> adapter, RecyclerView.Adapter<?> listAdapter) {
        this.adapter = adapter;
        this.listAdapter = listAdapter;
        RecyclerView recyclerView = getRecyclerView();
        // A MailboxListView gets the list wrapped in an ItemAdapter, along with the placeholder's
        // refresh action and the animation image, and decides itself what the list shows.
        if (listView instanceof MailboxListView) {
            ((MailboxListView) listView).bindListView((MailList) recyclerView, new ItemAdapter<>(listAdapter),
                    this::onPlaceholderRefresh, findAnimationImage());
        } else {
            recyclerView.setAdapter(listAdapter);
        }
        // Added in both branches; release removes it again.
        recyclerView.addItemDecoration(decoration);
    }

    /** The picture that covers the list while it changes state: it lies over the refresh layout. */
    private ImageView findAnimationImage() {
        // Searched for in the refresh layout's parent, since the image sits beside the layout
        // rather than inside it. The cast requires that parent to be a View.
        return ((View) refreshLayout.getParent()).findViewById(R.id.animation_image);
    }

    /** The placeholder's refresh button: the list loads again, showing that it does. */
    private void onPlaceholderRefresh() {
        // The indicator is turned on first; onItemsRefreshed turns it off when the reload delivers
        // items.
        showRefresh(true);
        refresh();
    }

    protected final void setEventListener(ListEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /** The list: the refresh layout holds it. */
    public RecyclerView getRecyclerView() {
        // Looked up each time, so it can be null once the views are gone; release checks for that.
        return refreshLayout.findViewById(R.id.recycler_view);
    }

    public RecyclerView.Adapter<?> getListAdapter() {
        return listAdapter;
    }

    /** The listener the mail items' adapter tells of its items; it tells the added listeners in turn. */
    /** Told by the banners wrapper when its banner rows change: the rows' offsets are laid out again. */
    public BannersAdapterWrapper.AdapterCallback getAdapterCallback() {
        return adapterCallback;
    }

    public ItemsListener getItemsListener() {
        return itemsListener;
    }

    public void addItemsListener(ru.pelraro.ui.fragments.mailbox.ItemsListener listener) {
        itemsListeners.add(listener);
    }

    public CommonDataManager getDataManager() {
        // Fetched through getInstance on every call rather than stored.
        return CommonDataManager.getInstance(context);
    }

    public SnackbarHost getSnackbarHost() {
        return snackbarHost;
    }

    public Callback getCallback() {
        return callback;
    }

    public MailListStateManager getListView() {
        return listView;
    }

    public ID getContainerId() {
        return containerId;
    }

    @Override
    public BaseMailMessagesAdapter<?> getAdapter() {
        return adapter;
    }

    @Override
    public MetaThreadsAdapter getMetaThreadsAdapter() {
        return metaThreadsAdapter;
    }

    /** The list adapter when it wraps the mail items' adapter itself; else one that gives the mail items' adapter. */
    @Override
    public CompositeAdapter getCompositeAdapter() {
        // The lambda reads the adapter field when called, so it sees adapters set later. Before
        // setAdapters both fields are null, instanceof fails, and getWrappedAdapter returns null.
        return listAdapter instanceof CompositeAdapter ? (CompositeAdapter) listAdapter : () -> adapter;
    }

    @Override
    public EditModeController getEditModeController() {
        return editModeController;
    }

    @Override
    public HeaderInfo createHeaderInfo(MailItem<?> item) {
        return getHeaderInfo(item);
    }

    @Override
    public Context getContext() {
        return context;
    }

    /** The controller's kind and the container's id, e.g. "ThreadMessagesController:12345". */
    @Override
    public String getFolderKey() {
        // The runtime class name is used, so two controller kinds showing the same container id
        // get different keys.
        return getClass().getSimpleName() + ":" + containerId;
    }

    /** Starts loading the container's items; their states go to the event listener. */
    @Override
    public void start() {
        // The first load never asks for a server refresh; refresh goes through the use case
        // instead.
        LoadParams<?> params = createLoadParams(containerId, false);
        LOG.d("Start loading " + params);
        // The method reference makes loadWithUseCase the default delegate. A subclass whose
        // loadItems loads another way leaves useCase null, so refresh and loadMore then do
        // nothing.
        loadItems(this::loadWithUseCase, params);
    }

    /** Loads by the params through the delegate; a subclass may load its container its own way. */
    protected void loadItems(LoadItemsDelegate delegate, LoadParams<?> params) {
        delegate.loadItems(params);
    }

    /** Loads the items of the params through the data manager's use case. */
    private void loadWithUseCase(LoadParams<?> params) {
        MailContentService dataManager = getDataManager();
        // A new holder and accessor are made for each load, bound to the screen's current access
        // callback.
        ContentHolder holder = new ContentHolder(host.getAccessCallback(), context);
        useCase = params.createUseCase(dataManager, new ContentAccessorImpl(holder, dataManager));
        // The observer reads eventListener each time a call arrives, so it reaches whatever
        // listener is set at that moment. It is attached before loadItems so the load's states
        // have somewhere to go.
        useCase.observe(call -> call.call(eventListener));
        useCase.loadItems();
    }

    @Override
    public void refresh() {
        if (useCase != null) {
            useCase.refresh();
        }
    }

    /** Loads the items after the ones shown. */
    public void loadMore() {
        if (useCase != null) {
            // The offset is the number of items already shown: with 40 items, loadMore(40) asks
            // for the ones after the 40th.
            useCase.loadMore(adapter.getItemCount());
        }
    }

    @Override
    public void onRecreate() {
        LOG.d("Controller will be recreated");
        // Only the load stops; the adapters stay on the list until release or destroy.
        releaseUseCase();
    }

    /**
     * The offset applied last: asked before every draw, it moves the refresh indicator below the
     * toolbar only when it differs (the move redraws). The list's first row keeps below the
     * toolbar by the fragment's own decoration.
     */
    private int topOffset = -1;

    @Override
    public void setTopOffset(int offset) {
        // The starting value of -1 makes the first real offset always apply; a repeated offset
        // returns before touching the layout.
        if (offset == topOffset) {
            return;
        }
        topOffset = offset;
        // No scaling is applied. The circle's end is its start plus its diameter, so with offset
        // 120 and a 40-pixel circle it rests between 120 and 160.
        refreshLayout.setProgressViewOffset(false, offset, offset + refreshLayout.getProgressCircleDiameter());
    }

    public void showRefresh(boolean refreshing) {
        // Skips setRefreshing when the indicator already shows the wanted state.
        if (refreshLayout.isRefreshing() != refreshing) {
            refreshLayout.setRefreshing(refreshing);
        }
    }

    /** The list's bottom bar state goes to the screen's action handler, if it has one. */
    public void onBottomBarState(BottomBarState state) {
        // The constructor accepts a null handler; the state is then dropped.
        if (actionHandler != null) {
            actionHandler.onActionSelected(state);
        }
    }

    /**
     * The loaded items: the adapter shows them and the screen is told. The list view shows the
     * state that the load gives once the container has been refreshed ({@code emptyState}, null
     * before): the mails, or the placeholder of an empty container; loaded items are always shown.
     */
    public void onItemsLoaded(List<ListItem<?>> items, AnimatedEmptyState emptyState) {
        // The callback hears first, then the count, then the refresh, which hides the indicator.
        callback.onItemsChanged(items);
        itemsListener.onItemsCountChanged(items.size());
        itemsListener.onItemsRefreshed();
        // With emptyState null and no items, the current state is kept, so an empty result
        // switches to neither the mails nor the placeholder. Three items with emptyState null
        // switch to MAIL_LIST.
        if (emptyState != null) {
            setListState(emptyState.getState());
        } else if (!items.isEmpty()) {
            setListState(MailListStateManager.State.MAIL_LIST);
        }
    }

    /** Setting the state shown already does nothing, so the list view changes only on a real change. */
    private void setListState(MailListStateManager.State state) {
        if (listView.getState() != state) {
            LOG.d("Change mail list state: " + listView.getState() + " -> " + state);
            listView.setState(state);
        }
    }

    /** Takes the adapters off the list; the subclass releases what it added. */
    public void release() {
        RecyclerView recyclerView = getRecyclerView();
        // The list may already be gone when release runs late.
        if (recyclerView != null) {
            recyclerView.removeItemDecoration(decoration);
            recyclerView.setAdapter(null);
        }
    }

    /** Stops loading and releases the adapters; callbacks arriving later are only logged. */
    @Override
    public void destroy() {
        LOG.i("Destroy controller");
        // The use case is released first, so no new states arrive while the adapters come off.
        releaseUseCase();
        release();
        // Later calls reach the stub, which only logs them, instead of the screen.
        PostMortemCallbackStub stub = new PostMortemCallbackStub();
        callback = stub;
        // Clearing drops the screen's listeners; the stub then becomes the only entry.
        itemsListeners.clear();
        itemsListeners.add(stub);
    }

    private void releaseUseCase() {
        if (useCase != null) {
            useCase.release();
            // Nulled so that a second onRecreate or destroy does not release it twice.
            useCase = null;
        }
    }

    /** Told of the container's items each time they change. */
    public interface Callback {
        void onItemsChanged(List<ListItem<?>> items);
    }

    /** Runs the action that the list's bottom bar offers. */
    public interface ActionHandler {
        void onActionSelected(BottomBarState action);
    }

    /** Tells the added listeners of the container's items and hides the refresh indicator once they are refreshed. */
    private class ListStateItemsListener implements ItemsListener {
        @Override
        public void onItemsCountChanged(long count) {
            for (ru.pelraro.ui.fragments.mailbox.ItemsListener listener : itemsListeners) {
                listener.onItemsCountChanged(count);
            }
        }

        @Override
        public void onItemsRefreshed() {
            // Hidden before the listeners run, so each listener already sees the indicator off.
            showRefresh(false);
            for (ru.pelraro.ui.fragments.mailbox.ItemsListener listener : itemsListeners) {
                listener.onItemsRefreshed();
            }
        }
    }

    /**
     * The meta threads' (grouped mails of one kind) callbacks: a tap opens the meta thread's
     * folder; its quick actions put its mails into the trash or mark them read. Tracks one
     * quick-action cycle per thread: whether the actions were shown and whether one was used.
     */
    public class AdapterListener implements MetaThreadCallbacks {

        /**
         * One pair of flags serves the whole adapter and is shared across meta threads: a long
         * press on one and a selection of another still close a single cycle.
         */
        private boolean hasActed = false;
        private boolean wasShown = false;

        @Override
        public void onThreadClick(MetaThread metaThread) {
            // Starting from the application context requires FLAG_ACTIVITY_NEW_TASK, which is
            // added below.
            Context context = getDataManager().getApplication();
            // setFlags replaces any flags createIntent set, then NEW_TASK is added on top.
            Intent intent = Locator.from(context).locate(FilterNavigator.class)
                    .createIntent(R.string.action_open_meta_thread_folder)
                    .putExtra("extra_meta_thread_folder", metaThread.getFolderId())
                    .setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // Reported after the activity is started, with the same folder id the intent carried.
            MailAppDependencies.analytics(context).onMetaThreadOpened(metaThread.getFolderId());
        }

        @Override
        public void onThreadLongClick(MetaThread thread) {
            // Marks the quick actions as shown for the cycle that onThreadSelected closes.
            MailAppDependencies.analytics(getContext()).onMetaThreadQaShowAction();
            wasShown = true;
        }

        @Override
        public void onRemoveRequested(MetaThread metaThread) {
            getEditModeController().delete(Collections.singletonList(metaThread), null);
            MailAppDependencies.analytics(getContext()).onMetaThreadQaDeleteAction();
            // Either action sets hasActed, which suppresses the closed-without-action report.
            hasActed = true;
        }

        @Override
        public void onMarkReadRequested(MetaThread metaThread) {
            // Clearing the unread mark is what marks the thread as read.
            getEditModeController().markItems(MarkOperation.UNREAD_UNSET, Collections.singletonList(metaThread));
            MailAppDependencies.analytics(getContext()).onMetaThreadQaMarkAction();
            hasActed = true;
        }

        @Override
        public void onThreadSelected(MetaThread metaThread) {
            // "Closed without action" is reported only if quick actions were shown and neither
            // remove nor mark ran. Both flags reset, so the next cycle starts clean.
            if (!hasActed && wasShown) {
                // A long press followed by a selection reports it. A long press, then remove, then
                // selection does not. A selection with no long press reports nothing.
                MailAppDependencies.analytics(getContext()).onMetaThreadQaClosedWithoutAction();
            }
            hasActed = false;
            wasShown = false;
        }
    }
}
