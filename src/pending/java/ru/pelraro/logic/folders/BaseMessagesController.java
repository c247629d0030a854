/*
 * Drives a mail list screen by wiring a RecyclerView found inside a SwipeRefreshLayout to
 * adapters, item decorations, a network receiver and a loader. List state changes are routed to
 * one of two state managers, chosen once from configuration. Subclasses must call setupAdapters
 * and setupItemsLoading before onControllerApplied, since later calls dereference the adapter and
 * the loader. State changes notify registered listeners and attach the plate scroll registry only
 * while the list is empty. destroy undoes the registrations and swaps in stub callbacks.
 */
package ru.pelraro.logic.folders;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.my.mail.R;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.pelraro.analytics.MailAppDependencies;
import ru.pelraro.config.ConfigLocator;
import ru.pelraro.data.entities.MetaThread;
import ru.pelraro.logic.cmd.MarkOperation;
import ru.pelraro.logic.content.ListItem;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.logic.folders.items.LoadParams;
import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.logic.navigation.FilterNavigator;
import ru.pelraro.logic.usecase.BottomBarState;
import ru.pelraro.portal.plate.Type;
import ru.pelraro.ui.fragments.MailList;
import ru.pelraro.ui.fragments.adapter.BaseMailMessagesAdapter;
import ru.pelraro.ui.fragments.adapter.DataAdapter;
import ru.pelraro.ui.fragments.adapter.DataAdapterItem;
import ru.pelraro.ui.fragments.adapter.ItemAdapter;
import ru.pelraro.ui.fragments.adapter.ItemDecorator;
import ru.pelraro.ui.fragments.adapter.NetworkAwareDecoration;
import ru.pelraro.ui.fragments.mailbox.EditModeController;
import ru.pelraro.ui.fragments.mailbox.HeaderItemDecoration;
import ru.pelraro.ui.fragments.mailbox.HostActivity;
import ru.pelraro.ui.fragments.mailbox.ListStateDecoration;
import ru.pelraro.ui.fragments.mailbox.LoadItemsDelegate;
import ru.pelraro.ui.fragments.mailbox.LoadItemsDelegateImpl;
import ru.pelraro.ui.fragments.mailbox.MailListHeaderManager;
import ru.pelraro.ui.fragments.mailbox.MailListStateListener;
import ru.pelraro.ui.fragments.mailbox.MailListStateManager;
import ru.pelraro.ui.fragments.mailbox.MailListStateObservable;
import ru.pelraro.ui.fragments.mailbox.listview.MailboxListView;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.utils.Locator;

/**
 * Base controller for mail list screens: binds adapters, item decorations and the list state
 * to the RecyclerView placed inside a SwipeRefreshLayout.
 */
@LogConfig(logTag = "BaseMessagesController")
public abstract class BaseMessagesController<ContainerID extends Serializable> implements ListStateDecoration.Controller, ItemDecorator.Host, ru.pelraro.logic.content.FoldersDataSourceProvider, ru.pelraro.ui.quickactions.listener.QuickActionsListener, MailboxListView.ListRefreshCallback, MailListStateObservable {

    private final static Log log = Log.getLog(BaseMessagesController.class);

    private final ru.pelraro.ui.fragments.mailbox.MessagesHost host;
    private final EditModeController editModeController;
    private final Context context;
    private final SwipeRefreshLayout refreshLayout;
    private final ListStateDecoration listManager;
    private final RecyclerView recyclerView;
    private final ru.pelraro.snackbar.SnackbarHost snackbarController;
    private final ru.pelraro.ui.fragments.adapter.metathreads.MetaThreadsAdapter metaThreadAdapter;
    /**
     * Holds plate bindings to detach on downward scroll. It is attached to the RecyclerView only
     * while the list state is EMPTY.
     */
    private final ScrollCallbackRegistry scrollListener = new ScrollCallbackRegistry();
    private final ContainerID containerId;
    private final MailboxListView listStateManager;
    /**
     * Read once in the constructor. When true, state goes to MailboxListView and setupAdapters
     * skips setting the adapter on the RecyclerView directly; when false, the ListStateDecoration
     * holds the state.
     */
    private final boolean useStateManager;
    private final ru.pelraro.portal.plate.PlateViewController plateController = new ru.pelraro.portal.plate.PlateViewController();
    // Listener for all mail list state. Be sure to dispatch all possible states
    private final Set<MailListStateListener> listeners = new HashSet<>();
    /**
     * Registered for CONNECTIVITY_ACTION in the constructor and unregistered in destroy.
     */
    private ActiveNetworkStateReceiver networkReceiver;
    protected DataAdapter<? extends DataAdapterItem> dataAdapter;
    protected BaseMailMessagesAdapter<?> adapter;
    protected ItemAdapter<? extends BaseMailMessagesAdapter<?>> wrappedAdapter;
    protected ru.pelraro.logic.event.EventReceiver eventReceiver;
    /**
     * Null until setupItemsLoading runs. onControllerApplied, onControllerRecreated,
     * refreshContent, reloadFromStart and loadMore all dereference it.
     */
    private LoadItemsDelegate loader;
    private NetworkAwareDecoration itemDecoration;
    private HeaderItemDecoration headerDecoration;
    private ControllerCallbacks callbacks;
    private ActionHandler actionHandler;
    private boolean selectionEnabled = false;

    BaseMessagesController(ru.pelraro.ui.fragments.mailbox.MessagesHost host,
                           SwipeRefreshLayout refreshLayout,
                           ControllerCallbacks callbacks,
                           ActionHandler actionHandler,
                           ListStateDecoration listManager,
                           EditModeController editModeController,
                           ContainerID containerId,
                           ru.pelraro.snackbar.SnackbarHost snackbarController,
                           Context context,
                           MailboxListView listStateManager) {
        this.host = host;
        this.editModeController = editModeController;
        this.context = context;
        this.refreshLayout = refreshLayout;
        this.callbacks = callbacks;
        this.actionHandler = actionHandler;
        this.listManager = listManager;
        // The decoration gets its controller before setupRecyclerView adds it to the RecyclerView.
        this.listManager.setController(this);
        // Throws IllegalStateException if the refresh layout has no children.
        this.recyclerView = setupRecyclerView();
        this.snackbarController = snackbarController;
        metaThreadAdapter = new ru.pelraro.ui.fragments.adapter.metathreads.MetaThreadsAdapter(context, new MetaThreadCallbacksImpl());
        this.containerId = containerId;
        networkReceiver = new ActiveNetworkStateReceiver(context);
        this.listStateManager = listStateManager;
        // getContext returns the field assigned above, so that assignment has to come first.
        useStateManager = ConfigLocator.from(getContext()).getConfiguration().getMailListStateConfig().isEnabled();
        // The registry call only takes effect on execute.
        ru.pelraro.utils.safeutils.SafeReceiverRegistry.from(getContext())
                .register(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
                .execute();
    }

    /**
     * listManager becomes the first decoration; setupAdapters adds the item and header decorations
     * after it.
     */
    private RecyclerView setupRecyclerView() {
        final RecyclerView recyclerView = findRecyclerView();
        recyclerView.addItemDecoration(listManager);
        return recyclerView;
    }

    /**
     * HashSet iteration order is unspecified, so listeners must not rely on being called in
     * registration order.
     */
    private void notifyStateListeners(MailListStateManager.State newState) {
        for (MailListStateListener listener : listeners) {
            listener.onStateChanged(newState);
        }
    }

    /**
     * The header always goes to the ListStateDecoration, whichever manager receives the state.
     */
    private void applyListState(MailListStateManager.State newState, MailListHeaderManager.Header header) {
        if (useStateManager) {
            applyState(listStateManager, newState);
        } else {
            applyState(getListManager(), newState);
        }
        getListManager().setHeader(header);
    }

    /**
     * Does nothing when the state is unchanged, so listeners hear each transition once. Entering
     * EMPTY adds the scroll registry, and any move out of EMPTY removes it; removing a listener
     * that was never added has no effect.
     */
    private void applyState(MailListStateManager manager, MailListStateManager.State newState) {
        MailListStateManager.State state = manager.getState();
        if (state != newState) {
            log.d("Change mail list state: " + state + " -> " + newState);
            manager.setState(newState);
            notifyStateListeners(newState);
            if (newState == MailListStateManager.State.EMPTY) {
                getRecyclerView().addOnScrollListener(scrollListener);
            } else {
                getRecyclerView().removeOnScrollListener(scrollListener);
            }
        }
    }

    private ImageView findAnimationImage() {
        return refreshLayout.findViewById(R.id.animation_image);
    }

    /**
     * Only checks that some child exists. The view itself is looked up by id anywhere in the
     * layout, and findViewById returns null if there is no recycler_view.
     */
    private RecyclerView findRecyclerView() {
        if (refreshLayout.getChildCount() <= 0) {
            throw new IllegalStateException("SwipeRefreshView must contains RecyclerView as first child");
        }
        return refreshLayout.findViewById(R.id.recycler_view);
    }

    public ControllerCallbacks getCallbacks() {
        return callbacks;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public ru.pelraro.snackbar.SnackbarHost getSnackbarController() {
        return snackbarController;
    }

    public SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    public final void onControllerApplied() {
        log.d("onControllerApplied");
        // The descriptor is built from the container id, with the state-manager flag passed as
        // metaThreadsEnabled.
        bindLoader(loader, createDescriptor(containerId, useStateManager));
    }

    /**
     * Overridable hook; the default just starts loading with the given descriptor.
     */
    protected void bindLoader(LoadItemsDelegate loader, LoadParams<?> descriptor) {
        loader.loadItems(descriptor);
    }

    public void onControllerRecreated() {
        log.d("onControllerWillBeRecreated");
        // Destroys using the host's load params rather than a descriptor built here.
        loader.destroy(host.getLoadParams());
    }

    public void finishHostIfNeeded() {
        FragmentActivity activity = host.getLifecycleActivity();
        // Only a HostActivity that does not ask to stay open is finished; any other activity type
        // is left alone.
        if (activity instanceof HostActivity
                && !((HostActivity) activity).shouldKeepOpen()) {
            host.finish();
        }
    }

    public void setListState(MailListStateManager.State newState, MailListHeaderManager.Header header) {
        applyListState(newState, header);
    }

    public void refreshContent() {
        loader.refresh();
    }

    public void showPlate(ru.pelraro.portal.plate.Plate plate) {
        final int pulseMargin = getContext().getResources().getDimensionPixelSize(R.dimen.mails_list_pulse_plate_margin_top);
        // The binder gets the scroll registry and the plate controller shared with this
        // controller. The second argument is true only for a SUCCESS plate.
        listStateManager.setItemChecked(new EmptyStatePlateBinder(
                plate,
                scrollListener,
                plateController,
                pulseMargin
        ), plate.getType() == Type.SUCCESS);
    }

    protected final void setupAdapters(BaseMailMessagesAdapter<?> adapter, DataAdapter<? extends DataAdapterItem> dataAdapter) {
        this.adapter = adapter;
        this.dataAdapter = dataAdapter;
        // Both adapters are wrapped in one ItemAdapter, which the item decoration and the state
        // manager share.
        wrappedAdapter = new ItemAdapter<>(getContext(), dataAdapter, adapter);
        itemDecoration = new NetworkAwareDecoration(
                wrappedAdapter,
                adapter,
                this
        );
        headerDecoration = new HeaderItemDecoration(getCommonDataManager());
        // With the state manager on, the adapter is not set here.
        if (!useStateManager) {
            getRecyclerView().setAdapter(wrappedAdapter);
        }
        getRecyclerView().addItemDecoration(itemDecoration);
        getRecyclerView().addItemDecoration(headerDecoration);
        // The RecyclerView must be a MailList, or this cast throws ClassCastException.
        listStateManager.bindListView((MailList) getRecyclerView(), wrappedAdapter, this, findAnimationImage());
        networkReceiver.addListener(itemDecoration, false);
    }

    public void setSelectionCount(int count) {
        getListManager().setSelectionCount(count);
    }

    protected abstract LoadParams<?> createDescriptor(ContainerID containerId, boolean metaThreadsEnabled);

    /**
     * Must run before any loading call; the loader is tied to the host's loader manager and this
     * receiver.
     */
    protected final void setupItemsLoading(ru.pelraro.logic.event.EventReceiver receiver) {
        log.d("Set up items loading with receiver " + receiver.hashCode());
        eventReceiver = receiver;
        loader = new LoadItemsDelegateImpl(host.getLoaderManager(), eventReceiver);
    }

    public void showRefresh() {
        // The isRefreshing checks skip redundant setRefreshing calls.
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
    }

    public void hideRefresh() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void reloadFromStart() {
        // Passes 0 where loadMore passes the adapter's item count; with 40 items, loadMore calls
        // loader.loadMore(40).
        loader.loadMore(0);
    }

    @Override
    public void setSelectionMode(boolean enabled) {
        selectionEnabled = enabled;
        // The adapter must already be set by setupAdapters.
        getAdapter().setSelectionMode(enabled);
    }

    @Override
    public void refreshDecorations() {
        // Recomputes decoration offsets, then forces a redraw.
        recyclerView.invalidateItemDecorations();
        recyclerView.invalidate();
    }

    @Override
    public void addListener(MailListStateListener listener) {
        // A Set, so adding the same listener twice still gives one call per change. Listeners stay
        // until destroy clears them.
        listeners.add(listener);
    }

    @Override
    public void onRefresh() {
        refreshContent();
    }

    @Override
    public void loadMore() {
        loader.loadMore(getAdapter().getItemCount());
    }

    public String formatNumber(int number) {
        // Plain decimal text without grouping, e.g. 1234 gives "1234".
        return String.valueOf(number);
    }


    public void destroy() {
        log.i("Destroy controller");
        // Listeners are cleared first, so teardown causes no state notifications.
        listeners.clear();
        recyclerView.removeItemDecoration(listManager);
        // Reattaches every pending plate before the registry is emptied and unhooked.
        scrollListener.releaseCallbacks();
        recyclerView.removeOnScrollListener(scrollListener);
        listManager.release();
        getRecyclerView().removeItemDecoration(itemDecoration);
        getRecyclerView().removeItemDecoration(headerDecoration);
        ru.pelraro.utils.safeutils.SafeReceiverRegistry.from(getContext())
                .unregister(networkReceiver)
                .execute();
        // Requires setupAdapters to have run, or getDataAdapter returns null.
        getDataAdapter().release();
        // A stub replaces the callbacks so getCallbacks stays non-null after destroy, while
        // getActionHandler returns null from here on.
        callbacks = new PostMortemCallbackStub();
        actionHandler = null;
    }

    public abstract HeaderInfo getHeaderInfo(ListItem<?> item);

    public abstract String getTitle();

    public ActionHandler getActionHandler() {
        return actionHandler;
    }

    public DataAdapter<? extends DataAdapterItem> getDataAdapter() {
        return dataAdapter;
    }

    public Context getContext() {
        return context;
    }

    public CommonDataManager getCommonDataManager() {
        // Looked up from the context on every call rather than cached.
        return CommonDataManager.getInstance(context);
    }

    public EditModeController getEditModeController() {
        return editModeController;
    }

    public ItemAdapter<? extends BaseMailMessagesAdapter<?>> getWrappedAdapter() {
        return wrappedAdapter;
    }

    public boolean isSelectionEnabled() {
        return selectionEnabled;
    }

    public BaseMailMessagesAdapter<?> getAdapter() {
        return adapter;
    }

    @Override
    public ru.pelraro.logic.content.FoldersDataSource getFoldersDataSource() {
        Context context = getContext();
        // Returns null unless the context itself is a FoldersDataSourceProvider.
        return (context instanceof ru.pelraro.logic.content.FoldersDataSourceProvider)
                ? ((ru.pelraro.logic.content.FoldersDataSourceProvider) context).getFoldersDataSource()
                : null;
    }

    public ListStateDecoration getListManager() {
        return listManager;
    }

    public ru.pelraro.ui.fragments.adapter.metathreads.MetaThreadsAdapter getMetaThreadAdapter() {
        return metaThreadAdapter;
    }

    public interface ControllerCallbacks {
        void onFolderSelected(long folderId);

        void onSelectionCleared();

        void onItemsChanged(List<ListItem<?>> items);
    }

    public interface ActionHandler {
        void onActionSelected(BottomBarState action);
    }

    /**
     * Pairs a plate with its view so the registry can attach or detach it through the shared
     * PlateViewController.
     */
    public static class PlateBinding {

        private final ru.pelraro.portal.plate.Plate plate;
        private final View view;
        private final ru.pelraro.portal.plate.PlateViewController plateController;

        public PlateBinding(ru.pelraro.portal.plate.PlateViewController plateController,
                            ru.pelraro.portal.plate.Plate plate,
                            View view) {
            this.plate = plate;
            this.view = view;
            this.plateController = plateController;
        }

        public void attach() {
            plateController.attachPlate(view, plate);
        }

        public void detach() {
            plateController.detachPlate(view, plate);
        }
    }

    /**
     * Detaches every binding on each downward scroll event and keeps them; scrolling up or
     * sideways does nothing. releaseCallbacks attaches each binding once, then empties the set.
     */
    public static class ScrollCallbackRegistry extends RecyclerView.OnScrollListener {

        private final Set<PlateBinding> scrollCallbacks = new HashSet<>();

        public void addCallback(PlateBinding binding) {
            scrollCallbacks.add(binding);
        }

        public void releaseCallbacks() {
            for (PlateBinding binding : scrollCallbacks) {
                binding.attach();
            }
            scrollCallbacks.clear();
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0) { //Check for scroll down
                for (PlateBinding binding : scrollCallbacks) {
                    binding.detach();
                }
            }
        }
    }

    /**
     * Tracks quick-action use on meta threads. A long click sets wasShown, and remove or mark sets
     * hasActed. The next onThreadSelected reports a close without action only when shown and not
     * acted, then resets both. Long click then select sends the event; long click, remove, select
     * does not.
     */
    public class MetaThreadCallbacksImpl implements ru.pelraro.ui.fragments.adapter.metathreads.MetaThreadCallbacks {

        private boolean hasActed = false;
        private boolean wasShown = false;

        @Override
        public void onThreadClick(MetaThread metaThread) {
            // The application context is used here, so FLAG_ACTIVITY_NEW_TASK is needed to start
            // an activity from it. setFlags replaces whatever flags the intent had before NEW_TASK
            // is added.
            Context context = getCommonDataManager().getApplication();
            Intent intent = Locator.from(context).locate(FilterNavigator.class)
                    .createIntent(R.string.action_open_meta_thread_folder)
                    .putExtra("extra_meta_thread_folder", metaThread.getFolderId())
                    .setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            MailAppDependencies.analytics(context).onMetaThreadOpened(metaThread.getFolderId());

        }

        @Override
        public void onThreadLongClick(MetaThread thread) {
            MailAppDependencies.analytics(getContext()).onMetaThreadQaShowAction();
            wasShown = true;
        }

        @Override
        public void onRemoveRequested(MetaThread metaThread) {
            getEditModeController().removeItems(Collections.singletonList(metaThread));
            MailAppDependencies.analytics(getContext()).onMetaThreadQaDeleteAction();
            hasActed = true;
        }

        @Override
        public void onMarkReadRequested(MetaThread metaThread) {
            // UNREAD_UNSET clears the unread mark on this single thread.
            getEditModeController().markItems(MarkOperation.UNREAD_UNSET, Collections.singletonList(metaThread));
            MailAppDependencies.analytics(getContext()).onMetaThreadQaMarkAction();
            hasActed = true;
        }

        @Override
        public void onThreadSelected(MetaThread metaThread) {
            if (!hasActed && wasShown) {
                MailAppDependencies.analytics(getContext()).onMetaThreadQaClosedWithoutAction();
            }
            hasActed = false;
            wasShown = false;
        }
    }
}
