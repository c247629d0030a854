/*
 * Shows one mail folder as a RecyclerView list and keeps a multi-selection edit mode in step with
 * the host activity, the toolbar, the options menu and the folder counters. onAttach wires the
 * host interfaces and data manager, and onCreateView builds the list and calls createController,
 * which replaces any earlier FolderController with the one the subclass creates, attaches
 * listeners and starts it; most accessors go through getFolderController, which rebuilds the
 * controller when it is null. Edit mode is not stored as a flag: isEditMode derives it from the
 * selections in the two adapters, the meta-thread tutorial flag and any saved state still pending.
 * Selection changes switch the mode and post a RefreshFolderCountersEvent, which sets the title
 * and counts through the access processor. Per-item click listeners check that the mail is still
 * listed and then route to the EditModeController, while scrolling schedules a delayed prefetch of
 * snippets for the visible rows.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.util.Predicate;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.my.mail.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ru.pelraro.MailApplication;
import ru.pelraro.analytics.LogEvaluator;
import ru.pelraro.analytics.MailAppDependencies;
import ru.pelraro.arch.components.FragmentComponents;
import ru.pelraro.arch.interactor.InteractorFactories;
import ru.pelraro.config.ConfigLocator;
import ru.pelraro.config.Configuration;
import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.data.entities.MailThreadRepresentation;
import ru.pelraro.data.entities.MetaThread;
import ru.pelraro.gesture.drag.capture.CaptureCondition;
import ru.pelraro.gesture.drag.capture.DragCapturer;
import ru.pelraro.gesture.drag.scroll.CapturingScrollListener;
import ru.pelraro.googlepay.ui.bottomsheet.paymentmethod.PaymentMethod;
import ru.pelraro.googlepay.ui.bottomsheet.paymentmethod.PaymentMethodListener;
import ru.pelraro.googlepay.ui.bottomsheet.totalprice.TotalPriceListener;
import ru.pelraro.logic.cmd.MarkOperation;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.BannersLoadHandler;
import ru.pelraro.logic.content.ContentHolder;
import ru.pelraro.logic.content.EditorFactory;
import ru.pelraro.logic.content.FragmentAccessEvent;
import ru.pelraro.logic.content.FolderUtils;
import ru.pelraro.logic.content.ListItem;
import ru.pelraro.logic.content.MailItem;
import ru.pelraro.logic.content.MailboxContentOps;
import ru.pelraro.logic.content.OnMailItemSelectedListener;
import ru.pelraro.logic.content.PendingActions;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.logic.content.impl.PendingAccessChecker;
import ru.pelraro.logic.event.EventsView;
import ru.pelraro.logic.folders.FolderController;
import ru.pelraro.logic.folders.ThreadMessagesController;
import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.ui.DragCapturerHost;
import ru.pelraro.ui.EditModeHost;
import ru.pelraro.ui.EditModeStateListener;
import ru.pelraro.ui.MessageListHost;
import ru.pelraro.ui.NavigationIconHost;
import ru.pelraro.ui.RequestCode;
import ru.pelraro.ui.TitleHost;
import ru.pelraro.ui.dialogs.EntityAction;
import ru.pelraro.ui.dialogs.result.ActivityResultHandler;
import ru.pelraro.ui.fragments.MailList;
import ru.pelraro.ui.fragments.adapter.BaseMailMessagesAdapter;
import ru.pelraro.ui.fragments.adapter.CommonMailListAdapter;
import ru.pelraro.ui.fragments.adapter.MailItemClickListener;
import ru.pelraro.ui.fragments.adapter.QuickActionsAdapter;
import ru.pelraro.ui.fragments.adapter.viewholder.ListItemViewHolder;
import ru.pelraro.ui.fragments.adapter.viewholder.views.MailItemViews;
import ru.pelraro.ui.fragments.mailbox.plates.PlateFactory;
import ru.pelraro.ui.fragments.mailbox.plates.PlatesController;
import ru.pelraro.ui.fragments.settings.BaseSettingsActivity;
import ru.pelraro.ui.fragments.tutorial.TutorialManager;
import ru.pelraro.ui.fragments.view.CounterDrawable;
import ru.pelraro.ui.fragments.view.quickactions.QuickActionsModel;
import ru.pelraro.ui.fragments.view.appbar.manager.ToolbarManager;
import ru.pelraro.ui.fragments.view.appbar.manager.ToolbarManagerProvider;
import ru.pelraro.ui.fragments.view.toolbar.theme.ToolbarTheme;
import ru.pelraro.ui.fragments.view.toolbar.theme.ToolbarThemeProvider;
import ru.pelraro.ui.quickactions.QuickActionsBottomSheet;
import ru.pelraro.ui.quickactions.controller.QuickActionsController;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.util.notifier.AppNotifier;
import ru.pelraro.util.push.ClearNotificationParams;
import ru.pelraro.util.push.NotificationHandler;
import ru.pelraro.utils.TypeCasts;

/**
 * Base presentation logic for message list
 */
@LogConfig(logLevel = Level.V, logTag = "MailsAbstractFragment")
public abstract class MailsAbstractFragment extends AccessEventsFragment<EventsView> implements OnMailItemSelectedListener, EditModeStateListener, QuickActionsAdapter.ActionsListener,
        MailItemClickListener<ListItemViewHolder<MailItemViews, ? extends MailItem<?>>>, CommonMailListAdapter.MessageSelectionListener, PlatesListener, PaymentMethodListener, TotalPriceListener {
    private static final Log log = Log.getLog(MailsAbstractFragment.class);
    /**
     * Created in onResume and removed in onPause, so a new instance is attached on each resume; it
     * is null until the first resume.
     */
    private ScrollPrefetchListener scrollPrefetchListener;
    /**
     * Created in onAttach; its state is saved and restored with the instance bundle, and it is
     * told about the visible rows after every scroll-state change.
     */
    private MessageListHandlerRegistry snippetsManager;
    private HeaderInfoEditor headerInfoEditor;
    /**
     * Set only by setupProgressOffset; onDestroyView removes it from containerGroup's tree
     * observer.
     */
    private ViewTreeObserver.OnPreDrawListener progressOffsetListener;
    /**
     * The container passed to onCreateView; onDestroyView uses it to remove progressOffsetListener
     * and then clears it.
     */
    ViewGroup containerGroup;
    private ToolbarManagerProvider viewProvider;
    private QuickActionsController quickActionsController;
    /**
     * Built in onAttach; plate, payment-method and Google Pay results are all delegated to it.
     */
    protected PlatesController<MailsAbstractFragment> platesController;
    /**
     * Logs a clicked row by its adapter position and never asks for the log to be skipped.
     */
    public static class MailItemLogEvaluator implements LogEvaluator<ListItemViewHolder<MailItemViews, ? extends MailItem<?>>> {
        @Override
        public String evaluate(ListItemViewHolder<MailItemViews, ? extends MailItem<?>> viewHolder) {
            return String.valueOf(viewHolder.getItemPosition());
        }

        @Override
        public boolean abort() {
            return false;
        }
    }

    /**
     * Reads only the child views currently attached to the RecyclerView, so rows scrolled off
     * screen are not included; children whose holder is not a ListItemViewHolder, or whose item is
     * not a MailItem, are skipped, and a list with no children yields an empty list.
     */
    public static class VisibleMessageIdsCollector {
        public List<String> collectMessageIds(RecyclerView recyclerView) {
            List<String> messageIds = new ArrayList<>();
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                final RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
                if (viewHolder instanceof ListItemViewHolder) {
                    final ListItem<?> listItem = ((ListItemViewHolder) viewHolder).getItem();
                    if (listItem instanceof MailItem) {
                        MailItem<?> mailItem = (MailItem<?>) listItem;
                        messageIds.add(mailItem.getMailMessageId());
                    }
                }
            }
            return messageIds;
        }
    }

    /**
     * Tracks whether a message action followed the opening of an item's quick-action menu, so that
     * a menu closed with nothing done can be reported to analytics.
     */
    class EditModeAnalyticsTracker {
        private boolean actionPerformed;
        private boolean hasEditSelection;

        boolean isActionPerformed() {
            return actionPerformed;
        }

        void markActionPerformed() {
            actionPerformed = true;
        }

        /**
         * Reports only when no action was recorded since onFolderSelection and the item whose menu
         * was opened was part of the edit selection.
         */
        void reportClosedWithoutAction() {
            if (!actionPerformed && hasEditSelection) {
                MailAppDependencies.analytics(getContext()).onClosedWithoutAction(getMetaFolderFlag());
            }
        }

        /**
         * Called from onItemMenuAction: clears the action flag and records whether the item at the
         * info's position is one of the selected items.
         */
        void onFolderSelection(QuickActionsModel.ItemInfo info) {
            actionPerformed = false;
            hasEditSelection = getMessagesAdapter().getSelectedItems().contains(getMessagesAdapter().getItem(info.getPosition()));
        }
    }

    /**
     * Shared by every single-item action below, each of which calls markActionPerformed after
     * handing the work to the EditModeController.
     */
    EditModeAnalyticsTracker editModeAnalytics = new EditModeAnalyticsTracker();
    private FolderController<?> folderController;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private PullToRefreshListener refreshListener;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MessageListHost toolbarHost;
    private View rootView;
    /**
     * Created lazily by getCounterDrawable and then reused.
     */
    private CounterDrawable counterDrawable;
    /**
     * The bundle handed to onViewCreated; it stays set until restoreEditState manages to restore a
     * selection, and while it holds edit_state true isEditMode returns true.
     */
    private Bundle pendingState;
    /**
     * Set by startMetaThreadEdit and cleared by the cancel paths and when the selection becomes
     * empty; on its own it keeps isEditMode true, and it is saved and restored with the instance
     * state.
     */
    private boolean metaThreadEditTutorialShown;
    /**
     * Held while no controller exists and applied by attachController through
     * setPendingHeaderInfo.
     */
    private HeaderInfo pendingHeaderInfo;
    private CommonDataManager dataManager;
    private VisibleMessageIdsCollector messageIdCollector;
    /**
     * Supplies a per-folder delay that schedulePrefetch passes to postDelayed, so the value is in
     * milliseconds.
     */
    private Configuration.SnippetsPrefetchConfig prefetchDelayProvider;
    /**
     * Added to the MailList as a touch condition, so touches reaching it are refused while edit
     * mode is on.
     */
    private final MailList.TouchCondition editModeFilter = new MailList.TouchCondition() {
        @Override
        public boolean isTouchAllowed() {
            return !isEditMode();
        }
    };
    /**
     * Built lazily and cached so that the very same instance is added to the DragCapturer in
     * onResume and removed from it in onPause.
     */
    private CaptureCondition editModeChecker;
    /**
     * Allows drag capture only outside edit mode, when row 0 is not among the attached children
     * and the footer row is not on screen.
     */
    protected class SwipeAllowedCondition implements CaptureCondition {
        @Override
        public boolean isAllowed() {
            return !isEditMode() && !isAtTop(recyclerView) && !isFooterVisible(recyclerView);
        }

        /**
         * True when the last attached child holds the adapter's last position and that position's
         * view type is not 0; for example, with 20 items and child position 19 of type 0 it
         * returns false. isAllowed calls it only after isAtTop returned false, which rules out an
         * empty adapter.
         */
        public boolean isFooterVisible(RecyclerView recyclerView) {
            View lastChild = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
            boolean lastItem = lastChild != null && recyclerView.getChildViewHolder(lastChild).getPosition() == recyclerView.getAdapter().getItemCount() - 1;
            int lastItemViewType = recyclerView.getAdapter().getItemViewType(recyclerView.getAdapter().getItemCount() - 1);
            return lastItem && lastItemViewType != 0;
        }

        /**
         * True for an empty adapter, for no attached children, or when the first attached child is
         * at position 0, meaning the first row is at least partly visible.
         */
        public boolean isAtTop(RecyclerView recyclerView) {
            View firstItem = recyclerView.getChildAt(0);
            return recyclerView.getAdapter().getItemCount() == 0 || firstItem == null || recyclerView.getChildViewHolder(firstItem).getPosition() == 0;
        }
    }

    /**
     * Registers the cached edit-mode condition on the host's DragCapturer before building the
     * listener; the host activity must implement DragCapturerHost or the cast throws.
     */
    private ScrollPrefetchListener createScrollListener() {
        DragCapturer touchListener = ((DragCapturerHost) getLifecycleActivity()).getDragCapturer();
        touchListener.addCondition(getEditModeChecker());
        return new ScrollPrefetchListener(getContext(), touchListener);
    }

    /**
     * Creates the condition once through createEditModeChecker so subclasses can supply their own.
     */
    CaptureCondition getEditModeChecker() {
        if (editModeChecker == null) {
            editModeChecker = createEditModeChecker();
        }
        return editModeChecker;
    }

    protected SwipeAllowedCondition createEditModeChecker() {
        return new SwipeAllowedCondition();
    }

    /**
     * Does nothing without a controller; otherwise it unhooks the listeners before destroy so no
     * pre-draw or quick-action callbacks reach a destroyed controller, then clears the field.
     */
    private void destroyController() {
        if (folderController != null) {
            log.d("destroyController");
            detachController(folderController);
            folderController.destroy();
            folderController = null;
        }
    }

    /**
     * Clears the tutorial flag and both selections before disableEditMode, because isEditMode is
     * derived from them and updateEditModeUi would otherwise still treat the list as editing.
     */
    private void cancelEditMode() {
        setEditTutorialShown(false);
        getMessagesAdapter().clearSelection();
        getFolderController().getMetaThreadsAdapter().unselectAll();
        disableEditMode(null, true);
    }

    /**
     * Logs entry to edit mode with the meta-folder flag after the host and UI are updated.
     */
    private void enterEditMode(boolean animate) {
        enableEditMode(null, animate);
        MailAppDependencies.analytics(getContext()).enableEditModeWithMessageListAnalytic(getMetaFolderFlag());
    }

    /**
     * True only while editing with select-all allowed on the messages adapter.
     */
    private boolean isAllSelected() {
        return isEditMode() && getMessagesAdapter().isSelectAllAllowed();
    }

    /**
     * Reapplies the theme's navigation icon, tinted with getIconTint(false), when the host draws
     * it, then invalidates the action bar menu; the host must be an AppCompatActivity with a
     * support action bar.
     */
    @SuppressLint("RestrictedApi")
    private void updateToolbarIcon() {
        FragmentActivity activity = getLifecycleActivity();
        if (activity != null) {
            if (activity instanceof NavigationIconHost) {
                ToolbarTheme s = getStyleProvider().getTheme();
                Drawable drawable = AppCompatResources.getDrawable(activity, s.getNavigationIcon());
                if (drawable != null) {
                    drawable.setTint(s.getIconTint(false));
                }
                ((NavigationIconHost) activity).setNavigationIcon(drawable);
            }
            AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
            ActionBar actionBar = appCompatActivity.getSupportActionBar();
            actionBar.invalidateOptionsMenu();
        }
    }

    /**
     * Before the controller exists the info is kept for attachController; afterwards it is applied
     * at once, and in single-pane layout the adapter header is cleared to null instead.
     */
    public void setPendingHeaderInfo(HeaderInfo headerInfo) {
        if (folderController == null) {
            pendingHeaderInfo = headerInfo;
        } else {
            pendingHeaderInfo = null;
            folderController.getAdapter().setHeaderInfo(!isTwoPane() ? null : headerInfo);
        }
    }

    private boolean isTwoPane() {
        return ((MessageListHost) getLifecycleActivity()).isTwoPane();
    }

    /**
     * Builds the header through the current controller and asks the host to load the message,
     * passing false as the request's last flag.
     */
    private void openMessage(MailItem<?> message) {
        HeaderInfo headerInfo = buildHeaderInfo(folderController, message);
        toolbarHost.requestMessage(new MailViewFragment.GetMessageEvent(this, headerInfo, false));
    }

    @Override
    public void onMessageClicked(ListItemViewHolder<MailItemViews, ? extends MailItem<?>> holder) {
        MailItem<?> message = holder.getItem();
        openMessage(message);
    }

    /**
     * Delegates to the given controller; the type parameter plays no part in the call.
     */
    private <T extends ListItem<?>> HeaderInfo buildHeaderInfo(FolderController<?> folderController, MailItem<?> message) {
        return folderController.createHeaderInfo(message);
    }

    protected View getCoordinatorLayout() {
        return getLifecycleActivity().findViewById(R.id.coordinator_layout);
    }

    /**
     * Registers a one-shot pre-draw listener that removes itself first and notifies the adapter
     * only if a controller still exists when the frame is drawn.
     */
    protected void refreshAdapterOnPreDraw() {
        rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                rootView.getViewTreeObserver().removeOnPreDrawListener(this);
                if (folderController != null) {
                    getMessagesAdapter().notifyDataSetChanged();
                }
                return true;
            }
        });
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    /**
     * On the next pre-draw, once only, moves the pull-to-refresh spinner's end position below the
     * toolbar: toolbar height plus shadow height plus list boundary padding, e.g. 168 + 6 + 12 =
     * 186 px; after onDetach has cleared toolbarHost the offset is left unchanged.
     */
    void setupProgressOffset(final ViewGroup container) {
        progressOffsetListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                container.getViewTreeObserver().removeOnPreDrawListener(this);
                if (toolbarHost == null)
                    return true;
                swipeRefreshLayout.setProgressViewOffset(false, 0, getToolbarHeight()
                        + getContext().getResources().getDimensionPixelSize(R.dimen.shadow_height)
                        + getContext().getResources().getDimensionPixelSize(R.dimen.list_boundary_padding));
                return true;
            }
        };
        container.getViewTreeObserver().addOnPreDrawListener(progressOffsetListener);
    }

    protected ToolbarManager getViewProvider() {
        return viewProvider.getToolbarManager();
    }

    /**
     * Carries a list of state metadata and folds it into both getMessage and toString, so the
     * metadata appears wherever the exception text is printed.
     */
    private static class StateMetaDataException extends IllegalStateException {
        private static final long serialVersionUID = -1787818555918605528L;
        private final List<String> mMetaData;

        @Override
        public String getMessage() {
            return toString();
        }

        @Override
        public String toString() {
            return super.toString() + " MetaData : " + Arrays.toString(mMetaData.toArray());
        }

        private StateMetaDataException(List<String> metaData) {
            mMetaData = metaData;
        }
    }

    /**
     * Clears the pushes for the given content's login, narrowed to its current folder id.
     */
    protected void clearPushNotification(MailboxContentOps mailboxContent) {
        ClearNotificationParams clearParams = new ClearNotificationParams.Builder(mailboxContent.getProfile().getLogin())
                .setFolderId(mailboxContent.getFolderId())
                .build();
        NotificationHandler.from(getLifecycleActivity()).clearNotification(clearParams);
    }

    /**
     * Unlike the accessors below, it never creates a controller: with none it returns false.
     */
    public boolean hasSelectedItems() {
        return folderController != null && (getMessagesAdapter().getSelectedCount() > 0 || getFolderController().getMetaThreadsAdapter().getSelectionSize() > 0);
    }

    /**
     * The quick-actions controller is built here, before onCreateView, because createController
     * hands it each new FolderController and refreshes it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        quickActionsController = new QuickActionsController(
                getAccessCallbackHolder(),
                FragmentComponents.of(this),
                ConfigLocator.from(requireContext()).getConfiguration().getQuickActionsConfig()
        );
    }

    /**
     * Collects host interfaces and per-attachment collaborators; the ToolbarManagerProvider is
     * taken before super.onAttach runs and the rest after it.
     */
    @Override
    public void onAttach(Activity activity) {
        viewProvider = TypeCasts.cast(activity, ToolbarManagerProvider.class);
        super.onAttach(activity);
        dataManager = ((MailApplication) activity.getApplicationContext()).getDataManager();
        messageIdCollector = new VisibleMessageIdsCollector();
        toolbarHost = TypeCasts.cast(activity, MessageListHost.class);
        snippetsManager = new MessageListHandlerRegistry(activity);
        prefetchDelayProvider = ConfigLocator.from(activity).getConfiguration().getSnippetsPrefetchConfig();
        platesController = new PlatesController<>(
                this,
                requireActivity(),
                InteractorFactories.of(this),
                getPlatesNavigator(activity)
        );
    }

    /**
     * Consumes the back press only while editing, logging it and leaving edit mode; otherwise
     * returns false so the host handles it.
     */
    @Override
    public boolean onBackPressed() {
        if (isEditMode()) {
            logDisableEdit(DisablingEditModeReason.SYSTEM_BACK_BUTTON);
            cancelEditMode();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the list, then creates the controller; createController must come after recyclerView
     * is set because attachController adds a pre-draw listener to it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutResId(), container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe);
        Context context = container.getContext();
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(context, R.color.swipe1),
                ContextCompat.getColor(context, R.color.swipe2),
                ContextCompat.getColor(context, R.color.swipe3),
                ContextCompat.getColor(context, R.color.swipe4));
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(ContextCompat.getColor(context, R.color.bg_popup));
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        log.d("onCreateView , mRecyclerView = " + recyclerView);
        recyclerView.setHasFixedSize(true);

        // Change animations are turned off so rebinding a row does not crossfade it; the cast
        // assumes SimpleAnimation extends SimpleItemAnimator.
        RecyclerView.ItemAnimator animator = new SimpleAnimation();
        ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        recyclerView.setItemAnimator(animator);
        recyclerView.addItemDecoration(boundaryDecoration);
        // Predictive item animations are disabled on this layout manager.
        layoutManager = new LinearLayoutManager(getLifecycleActivity()) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

        ((MailList) recyclerView).addTouchCondition(editModeFilter);

        createController();
        containerGroup = container;
        return rootView;
    }

    /**
     * Analytics flag: "yes" for a meta folder, "no" otherwise.
     */
    protected String getMetaFolderFlag() {
        return FolderUtils.isMetaFolder(getFolderId()) ? "yes" : "no";
    }

    protected boolean shouldShowSettings() {
        return BaseSettingsActivity.isSettingsEnabled(getContext());
    }

    @Override
    public void onRestoreState(Bundle savedState) {
        platesController.onRestoreState(savedState);
    }

    /**
     * Logs only when a reason is given, tells an EditModeHost activity that editing is off, then
     * refreshes the edit-mode UI.
     */
    protected void disableEditMode(DisablingEditModeReason reason, boolean force) {
        if (reason != null) {
            logDisableEdit(reason);
        }
        if (getLifecycleActivity() instanceof EditModeHost) {
            ((EditModeHost) getLifecycleActivity()).setEditModeEnabled(false);
        }
        updateEditModeUi();
    }

    /**
     * Mirrors disableEditMode: logs when a reason is given, tells an EditModeHost that editing is
     * on, then refreshes the edit-mode UI.
     */
    protected void enableEditMode(EnablingEditModeReason reason, boolean force) {
        if (reason != null) {
            logEnableEdit(reason);
        }
        if (getLifecycleActivity() instanceof EditModeHost) {
            ((EditModeHost) getLifecycleActivity()).setEditModeEnabled(true);
        }
        updateEditModeUi();
    }

    protected final void logEnableEdit(EnablingEditModeReason reason) {
        MailAppDependencies.analytics(getContext())
                .logEnablingEditMode(reason.toString(), getFolderType());
    }

    /**
     * Returns null when the current folder cannot be loaded.
     */
    protected String getFolderName() {
        MailBoxFolder folder = getMailboxFolder();
        return folder == null ? null : folder.getName(getLifecycleActivity());
    }

    protected final void logDisableEdit(DisablingEditModeReason reason) {
        MailAppDependencies.analytics(getContext())
                .logDisablingEditMode(reason.toString(), getFolderType());
    }

    /**
     * Clears only the messages selection and the tutorial flag, leaving any meta-thread selection
     * as it is, before leaving edit mode.
     */
    protected void cancelMetaThreadEdit() {
        getMessagesAdapter().clearSelection();
        setEditTutorialShown(false);
        disableEditMode(DisablingEditModeReason.META_THREAD_CANCEL_EDIT, true);
    }

    /**
     * Setting the tutorial flag first makes isEditMode true before updateEditModeUi runs, even
     * with nothing selected.
     */
    protected void startMetaThreadEdit() {
        setEditTutorialShown(true);
        enableEditMode(EnablingEditModeReason.META_THREAD_EDIT, true);
    }

    /**
     * Reapplies any pending header, routes list taps back to this fragment, pushes the toolbar
     * height each frame, listens to quick actions and restores their state from a pending bundle.
     */
    protected void attachController() {
        setPendingHeaderInfo(pendingHeaderInfo);
        // The list's taps open the mails through this fragment (onMessageSelected, onThreadSelected).
        if (getMessagesAdapter() instanceof CommonMailListAdapter) {
            ((CommonMailListAdapter) getMessagesAdapter()).setSelectionListener(this);
        }
        recyclerView.getViewTreeObserver().addOnPreDrawListener(controllerPreDrawListener);
        getQuickActionsAdapter().addListener(this);
        if (pendingState != null) {
            getQuickActionsAdapter().restoreState(pendingState);
        }
    }

    /**
     * Undoes the two registrations made in attachController.
     */
    protected void detachController(FolderController folderController) {
        recyclerView.getViewTreeObserver().removeOnPreDrawListener(controllerPreDrawListener);
        getQuickActionsAdapter().removeListener(this);
    }

    /**
     * Order matters: the old controller is destroyed before the new one is created, attached
     * before it starts, and only then handed to the quick-actions controller.
     */
    private void createController() {
        destroyController();
        folderController = createFolderController();
        attachController();
        folderController.start();
        quickActionsController.setFolderController(folderController);
        quickActionsController.refresh();
    }

    /**
     * Gives the current controller a chance to run onRecreate before createController destroys it.
     */
    final void recreateController() {
        log.d("recreateController");
        FolderController<?> controller = folderController;
        if (controller != null) {
            controller.onRecreate();
        }
        createController();
    }

    /**
     * Goes through getFolderController, so it creates a controller when there is none.
     */
    public BaseMailMessagesAdapter<?> getMessagesAdapter() {
        return getFolderController().getAdapter();
    }

    /**
     * The quick-actions adapter is the one wrapped inside the controller's composite adapter.
     */
    protected QuickActionsAdapter getQuickActionsAdapter() {
        return (QuickActionsAdapter) getFolderController().getCompositeAdapter().getWrappedAdapter();
    }

    /**
     * Collects the ids of selected MailItems as strings, skipping other item kinds; the list
     * starts with room for every selected item.
     */
    List<String> getSelectedMailIds() {
        List<?> items = getMessagesAdapter().getSelectedItems();
        List<String> ids = new ArrayList<>(items.size());
        for (Object element : items) {
            ListItem<?> item = (ListItem<?>) element;
            if (item instanceof MailItem) {
                ids.add(item.getId().toString());
            }
        }
        return ids;
    }

    /**
     * Same walk as getSelectedMailIds, keeping only the selected MailItems that are unread.
     */
    List<String> getSelectedUnreadIds() {
        List<?> items = getMessagesAdapter().getSelectedItems();
        List<String> unreadIds = new ArrayList<>(items.size());
        for (Object element : items) {
            ListItem<?> item = (ListItem<?>) element;
            if (item instanceof MailItem) {
                MailItem<?> mailItem = (MailItem<?>) item;
                if (mailItem.isUnread()) {
                    unreadIds.add(item.getId().toString());
                }
            }
        }
        return unreadIds;
    }

    /**
     * Callers never get null here: a missing controller is rebuilt through recreateController
     * first.
     */
    protected FolderController<?> getFolderController() {
        if (folderController == null) {
            recreateController();
        }
        return folderController;
    }

    protected EditModeController getEditModeController() {
        return getFolderController().getEditModeController();
    }

    /**
     * Each single-item action below follows this pattern: hand the work to the EditModeController,
     * then record for analytics that an action was performed.
     */
    protected void markMessage(MarkOperation operation, String id) {
        getEditModeController().mark(operation, id);
        editModeAnalytics.markActionPerformed();
    }

    /**
     * Passes an empty list as the first argument and the single id as the second.
     */
    protected void deleteMessage(String id) {
        getEditModeController().delete(Collections.emptyList(), id);
        editModeAnalytics.markActionPerformed();
    }

    protected void archiveMessage(String id) {
        getEditModeController().archive(id);
        editModeAnalytics.markActionPerformed();
    }

    protected void moveMessage(String id) {
        getEditModeController().move(id);
        editModeAnalytics.markActionPerformed();
    }

    protected void flagMessage(String id) {
        getEditModeController().flag(id);
        editModeAnalytics.markActionPerformed();
    }

    protected void performMessageAction(String id) {
        getEditModeController().performAction(new String[]{id});
        editModeAnalytics.markActionPerformed();
    }

    protected void performFolderDelete(String id) {
        getEditModeController().performFolderDelete(id);
        editModeAnalytics.markActionPerformed();
    }

    /**
     * The payment, plate and bottom-sheet callbacks below are forwarded unchanged to the plates
     * controller.
     */
    @Override
    public void onPaymentMethodSelected(PaymentMethod paymentMethod, Bundle extras) {
        platesController.onPaymentMethodSelected(paymentMethod, extras);
    }

    @Override
    public void onPlatesShown() {
        platesController.onPlatesShown();
    }

    @Override
    public void onPlatesStateSaved(Bundle outState) {
        platesController.onPlatesStateSaved(outState);
    }

    @Override
    public void onBottomSheetHidden() {
        platesController.onBottomSheetHidden();
    }

    /**
     * Reads the keys written by onSaveInstanceState; pendingState is dropped only when the adapter
     * reports the selection as restored, for example edit_state true with a restored selection
     * notifies the adapter and clears it, while a failed restore keeps it so isEditMode can still
     * read edit_state.
     */
    protected void restoreEditState() {
        if (pendingState != null) {
            boolean selectAll = pendingState.getBoolean("edit_state_select_all");
            boolean realSelectAll = pendingState.getBoolean("real_edit_state_select_all");
            boolean enterEditMode = pendingState.getBoolean("edit_state" );
            BaseMailMessagesAdapter.StateList selectionState = (BaseMailMessagesAdapter.StateList) pendingState.getSerializable("extra_selected_state");
            BaseMailMessagesAdapter<?> adapter = getMessagesAdapter();
            boolean notifyNeeded = false;
            if (selectAll) {
                notifyNeeded = adapter.restoreSelection(selectionState);
            } else if (enterEditMode) {
                notifyNeeded = adapter.restoreSelection(selectionState);
            }
            getFolderController().getMetaThreadsAdapter().restoreState(pendingState);

            adapter.setSelectAllAllowed(realSelectAll);
            if (notifyNeeded) {
                getMessagesAdapter().notifyDataSetChanged();
                pendingState = null;
            }
        }
    }

    /**
     * Since && binds tighter than ||, this is true when the tutorial flag is set, or a controller
     * exists and either adapter has a selection, or a pending saved state says edit_state.
     */
    public boolean isEditMode() {
        return (metaThreadEditTutorialShown
                || folderController != null
                && (getMessagesAdapter().getSelectedCount() > 0 || getFolderController().getMetaThreadsAdapter().getSelectionSize() > 0))
                || (pendingState != null && pendingState.getBoolean("edit_state"));
    }

    public void invalidateDecorations() {
        if (recyclerView != null) {
            recyclerView.invalidateItemDecorations();
        }
    }

    /**
     * Hook for subclasses; by default a pull refresh only refreshes the controller through
     * clearEditSelection.
     */
    protected void onPullRefresh() {
        clearEditSelection();
    }

    protected void clearEditSelection() {
        getFolderController().refresh();
    }

    protected abstract int getLayoutResId();

    /**
     * pendingState must be set before restoreEditState, which reads it; once restored, the host is
     * synced with the derived edit state, which also builds the controller if needed.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            pendingState = savedInstanceState;
            metaThreadEditTutorialShown = savedInstanceState.getBoolean("extra_meta_thread_edit_tutorial");
            restoreEditState();
            snippetsManager.restoreState(savedInstanceState);
            FolderController<?> folderController = getFolderController();
            if (folderController instanceof ThreadMessagesController) {
                ((ThreadMessagesController) folderController).getThreadPresenter().restoreState(savedInstanceState);
            }
        }
        if (metaThreadEditTutorialShown
                || getFolderController().getAdapter().getSelectedCount() > 0
                || getFolderController().getMetaThreadsAdapter().getSelectionSize() > 0) {
            enableEditMode(null, true);
        } else {
            disableEditMode(null, true);
        }
    }

    protected int getToolbarHeight() {
        return toolbarHost.getToolbarHeight();
    }

    public PlateFactory getPlatesController() {
        return platesController.getPlateFactory();
    }

    /**
     * Runs on every frame while registered, between attachController and detachController, pushing
     * the current toolbar height to the controller as its top offset; returning true lets the draw
     * go ahead.
     */
    private ViewTreeObserver.OnPreDrawListener controllerPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            FolderController<?> controller = folderController;
            if (controller != null) {
                controller.setTopOffset(getToolbarHeight());
            }

            return true;
        }
    };

    /**
     * Unhooks the folder controller from the quick-actions controller before the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        if (quickActionsController != null) {
            quickActionsController.setFolderController(null);
        }
        super.onDestroy();
    }

    /**
     * Removes the spinner-offset listener from the saved container, drops the container and
     * destroys the controller, so the next accessor call rebuilds one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        containerGroup.getViewTreeObserver().removeOnPreDrawListener(progressOffsetListener);
        containerGroup = null;
        destroyController();
    }

    /**
     * Clearing toolbarHost makes a still-pending spinner-offset listener return without acting.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        toolbarHost = null;
    }

    /**
     * Gives adapter position 0 a top inset equal to the toolbar height and every other row none;
     * with a 168 px toolbar the first row starts 168 px down.
     */
    private RecyclerView.ItemDecoration boundaryDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int itemPosition = parent.getChildViewHolder(view).getPosition();
            if (itemPosition == 0) {
                outRect.top = getToolbarHeight();
                outRect.bottom = 0;
            } else {
                outRect.top = 0;
                outRect.bottom = 0;
            }
        }
    };

    /**
     * Maps each quick-action kind to a listener: both mark kinds to MarkOperationListener, archive
     * to MoveActionListener, move to ClickActionListener, delete to FolderAwareActionListener,
     * flag to FlagActionListener, the bottom-sheet kind to BottomSheetActionListener, the generic
     * action to RefreshActionListener and disable-notification to NotificationActionListener.
     */
    private final MailboxContext actionListenerFactory = new MailboxContext() {

        @Override
        public MailItemActionListener createArchiveListener(String id) {
            return new MoveActionListener(id);
        }

        @Override
        public MailItemActionListener createToggleMarkListener(MarkOperation operation, String id) {
            return new MarkOperationListener(operation, id);
        }

        @Override
        public MailItemActionListener createDeleteListener(String id, long folderId) {
            return new FolderAwareActionListener(id);
        }

        @Override
        public MailItemActionListener createFlagListener(String id, long folderId) {
            return new FlagActionListener(id);
        }

        @Override
        public MailItemActionListener createMarkListener(MarkOperation operation, String id) {
            return new MarkOperationListener(operation, id);
        }

        @Override
        public MailItemActionListener createBottomSheetListener(String id) {
            return new BottomSheetActionListener(id);
        }

        @Override
        public MailItemActionListener createMoveListener(String id) {
            return new ClickActionListener(id);
        }

        @Override
        public View.OnClickListener createDisableNotificationListener(String id) {
            return new NotificationActionListener(id);
        }

        @Override
        public MailItemActionListener createActionListener(String id) {
            return new RefreshActionListener(id);
        }
    };

    /**
     * Returns 1 if the predicate holds for every selected mail item, 0 if it holds for none,
     * and -1 if the results differ or no mail item is selected.
     */
    private int getMatchState(Predicate<MailItem<?>> predicate) {
        // -1 stands for "no mail item seen yet", and it is also the result when nothing selected
        // is a MailItem.
        int resultState = -1;
        for (ListItem<?> listItem : getMessagesAdapter().getSelectedItems()) {
            if (listItem instanceof MailItem) {
                MailItem<?> mailItem = (MailItem<?>) listItem;
                boolean testResult = predicate.test(mailItem);
                // Trace: selected mails unread, unread give 1 then 1, result 1; unread then read
                // give 1 then false, so it returns -1 at once.
                if (resultState < 0) {
                    resultState = testResult ? 1 : 0;
                } else if ((resultState == 0 && testResult) || (resultState == 1 && !testResult)) {
                    return -1;
                }
            }
        }
        return resultState;
    }

    MailboxContext getActionListenerFactory() {
        return actionListenerFactory;
    }

    /**
     * Outside edit mode the edit menu is cleared instead of built.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        if (isEditMode()) {
            getEditModeController().onCreateOptionsMenu(menu, menuInflater);
        } else {
            getEditModeController().clearMenu();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (isEditMode()) {
            getEditModeController().onPrepareOptionsMenu(menu);
        }
    }

    /**
     * When the edit controller handles the item and editing has ended as a result, the reason
     * logged depends on whether select-all was the item; the home button leaves edit mode while
     * editing and otherwise goes to the host.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (isEditMode() && getEditModeController().onOptionsItemSelected(item)) {
            if (!isEditMode()) {
                if (item.getItemId() == R.id.toolbar_action_select_all) {
                    logDisableEdit(DisablingEditModeReason.TOOLBAR_UNSELECT_ALL);
                } else {
                    logDisableEdit(DisablingEditModeReason.ACTION_PERFORMED);
                }
            }
            return true;
        }
        switch (item.getItemId()) {
            case android.R.id.home:
                if (isEditMode()) {
                    logDisableEdit(DisablingEditModeReason.SOFT_BACK_BUTTON);
                    cancelEditMode();
                } else {
                    toolbarHost.onHomePressed();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Removes the same cached condition added in createScrollListener, cancels any pending
     * prefetch and unregisters the scroll listener before the fragment pauses.
     */
    @Override
    public void onPause() {
        ((DragCapturerHost) getLifecycleActivity()).getDragCapturer().removeCondition(getEditModeChecker());
        if (scrollPrefetchListener != null) {
            scrollPrefetchListener.cancelPrefetch();
            recyclerView.removeOnScrollListener(scrollPrefetchListener);
        }

        super.onPause();
    }

    /**
     * Attaches a fresh prefetch listener, queues an adapter refresh for the next frame and stops
     * the open-folder and render timers.
     */
    @Override
    public void onResume() {
        super.onResume();
        scrollPrefetchListener = createScrollListener();
        recyclerView.addOnScrollListener(scrollPrefetchListener);
        refreshAdapterOnPreDraw();
        setMenuVisibility(true);
        MailboxFacade mf = MailboxFacade.from(folderController.getContext());
        mf.getOpenFolderTimer().stop();
        mf.getRenderTimer().stop();
    }

    /**
     * Keys written here are read back by onViewCreated and restoreEditState; both select-all keys
     * store isSelectAllAllowed().
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("edit_state", isEditMode());
        outState.putBoolean("extra_meta_thread_edit_tutorial", metaThreadEditTutorialShown);
        outState.putBoolean("edit_state_select_all", getMessagesAdapter().isSelectAllAllowed());
        outState.putBoolean("real_edit_state_select_all", getMessagesAdapter().isSelectAllAllowed());

        Serializable selectedState = getFolderController().getAdapter().getSelectionSnapshot();
        outState.putSerializable("extra_selected_state", selectedState);
        FolderController<?> folderController = getFolderController();
        folderController.getMetaThreadsAdapter().saveState(outState);
        if (folderController instanceof ThreadMessagesController) {
            ((ThreadMessagesController) folderController).getThreadPresenter().saveState(outState);
        }
        getQuickActionsAdapter().saveState(outState);

        snippetsManager.saveState(outState);
    }

    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * The event updates the title and counts through the access processor; see
     * RefreshFolderCountersEvent.
     */
    public void postUpdateEvent() {
        getAccessProcessor().process(new RefreshFolderCountersEvent(this));
    }

    protected void updateCounters() {
        if (getLifecycleActivity() != null) {
            applyCounter(getOrangeCounter(getFolderId()));
        }
    }

    /**
     * The badge is updated only outside edit mode, while the refresh event is posted in both modes
     * so the edit title stays current.
     */
    protected void applyCounter(int counter) {
        if (getLifecycleActivity() != null) {
            if (!isEditMode()) {
                updateCounterBadge(counter);
            }
            postUpdateEvent();
        }
    }

    private void setEditTutorialShown(boolean shown) {
        metaThreadEditTutorialShown = shown;
    }

    /**
     * The argument is not consulted; the title is refreshed when the controller reports edit mode
     * as active.
     */
    @Override
    public void onEditStateChanged(boolean isEditMode) {
        if (getEditModeController().isEditModeActive()) {
            postUpdateEvent();
        }
    }

    /**
     * States act as selection counts: a drop such as 3 to 2 while select-all is on turns
     * select-all off; 0 to any nonzero count enters edit mode, a nonzero count to 0 leaves it, and
     * any other change only refreshes the title.
     */
    @Override
    public void onSelectionChanged(int oldState, int newState, SelectionChangedReason reason, boolean animate) {
        if (oldState - newState > 0 && isAllSelected()) {
            getMessagesAdapter().setSelectAllAllowed(false);
        }
        if (oldState == 0 && newState != 0) {
            enterEditMode(animate);
            // Entry is logged only for avatar taps and long clicks, and not while the meta-thread
            // tutorial flag is set.
            if (!metaThreadEditTutorialShown) {
                switch (reason) {
                    case AVATAR_CLICK:
                        logEnableEdit(EnablingEditModeReason.AVATAR_TAP);
                        TutorialManager.from(getContext()).onEditModeEntered();
                        break;
                    case LONG_ITEM_CLICK:
                        logEnableEdit(EnablingEditModeReason.LONG_ITEM_CLICK);
                        TutorialManager.from(getContext()).onEditModeEntered();
                        break;
                } 
            }
        } else if (oldState != 0 && newState == 0) {
            setEditTutorialShown(false);
            disableEditMode(null, animate);
            // Leaving is logged as the last item click for the three click reasons only; other
            // reasons leave edit mode without a log.
            switch (reason) {
                case AVATAR_CLICK:
                case LONG_ITEM_CLICK:
                case ITEM_CLICK:
                    logDisableEdit(DisablingEditModeReason.LAST_ITEM_CLICK);
                    break;
            }
        } else {
            postUpdateEvent();
        }
    }

    @Override
    public void onMetaThreadSelected(MetaThread representation) {
    }

    /**
     * Messages and threads from the list both open through openMessage.
     */
    @Override
    public void onMessageSelected(MailMessage message) {
        openMessage(message);
    }

    @Override
    public void onThreadSelected(MailThreadRepresentation thread) {
        openMessage(thread);
    }

    public CommonDataManager getDataManager() {
        return dataManager;
    }

    /**
     * Forwards to the activity when it listens too, then reports to analytics if the menu was
     * closed with no action.
     */
    @Override
    public void onMailSelectionChanged(QuickActionsModel.ItemInfo info) {
        final FragmentActivity activity = getLifecycleActivity();
        if (activity instanceof QuickActionsAdapter.ActionsListener) {
            ((QuickActionsAdapter.ActionsListener) activity).onMailSelectionChanged(info);
        }
        editModeAnalytics.reportClosedWithoutAction();
    }

    /**
     * Forwards to the activity when it listens too, then starts tracking this menu opening for
     * analytics.
     */
    @Override
    public void onItemMenuAction(QuickActionsModel.ItemInfo info) {
        final FragmentActivity activity = getLifecycleActivity();
        if (activity instanceof QuickActionsAdapter.ActionsListener) {
            ((QuickActionsAdapter.ActionsListener) activity).onItemMenuAction(info);
        }
        editModeAnalytics.onFolderSelection(info);
    }

    protected void invalidateMenu() {
        AppCompatActivity activity = (AppCompatActivity) getLifecycleActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    public Drawable getFolderIcon() {
        return getStyleProvider().getTheme().getLogo(this);
    }

    /**
     * The editor is built once and keeps the controller that existed at its first use.
     */
    public HeaderInfo editHeaderInfo(HeaderInfo info, EditorFactory factory) {
        return getHeaderEditor().edit(info, factory);
    }

    private HeaderInfoEditor getHeaderEditor() {
        if (headerInfoEditor == null) {
            headerInfoEditor = new HeaderInfoEditor(getFolderController());
        }
        return headerInfoEditor;
    }

    protected abstract boolean supportsEditMode();

    protected abstract void showFolder(MailBoxFolder folder);

    /**
     * Sets the formatted title, then invalidates the activity's menu.
     */
    protected void updateActionBarTitle(int totalCount, int selectedCount) {
        configureActionBar(formatTitle(totalCount, selectedCount));
        getLifecycleActivity().invalidateOptionsMenu();
    }

    public abstract String formatTitle(int totalCount, int selectedCount);

    protected abstract ToolbarThemeProvider getStyleProvider();

    /**
     * setDisplayOptions replaces all display flags with home-as-up and title only, so the empty
     * custom view set just before is not displayed.
     */
    protected void configureActionBar(String customTitle) {
        AppCompatActivity activity = (AppCompatActivity) getLifecycleActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setTitle(customTitle);

        View v = new View(getLifecycleActivity());
        actionBar.setCustomView(v);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.getCustomView().invalidate();
        actionBar.invalidateOptionsMenu();
    }

    /**
     * Reads the counter right after process returns; if the event's access has not run by then,
     * the field still holds 0.
     */
    protected int getOrangeCounter(long folderId) {
        GetOrangeFolderCounterEvent event = new GetOrangeFolderCounterEvent(this, folderId);
        getAccessProcessor().process(event);
        return event.getCounter();
    }

    public void setActivityTitle(String title) {
        ((TitleHost) getLifecycleActivity()).setToolbarTitle(title);
    }

    /**
     * Entering edit mode closes open quick actions and reapplies the toolbar icon; leaving
     * invalidates the menu; counters are updated in both cases.
     */
    protected void updateEditModeUi() {
        if (isEditMode()) {
            resetAdapterState();
            updateToolbarIcon();
        } else {
            invalidateMenu();
        }

        updateCounters();
    }

    /**
     * Analytics type: "null" when the folder is missing, the folder id as text for system folders,
     * "user" otherwise.
     */
    protected String getFolderType() {
        MailBoxFolder folder = getMailboxFolder();
        if (folder == null) {
            return "null";
        }
        return folder.isSystem() ? String.valueOf(folder.getId()) : "user";
    }

    /**
     * Ignored until the view exists; Google Pay results go to the plates controller whatever the
     * result code, and every other code reaches super after any RESULT_OK handling.
     */
    @Override
    public void onActivityResultCode(RequestCode code, int resultcode, Intent data) {
        if (rootView == null) {
            return;
        }

        if (code == RequestCode.GOOGLE_PAY) {
            platesController.onActivityResult(resultcode, data);
            return;
        }

        // On success any selection is cleared first, then entity actions are handed to the host
        // activity and move, spam and archive are logged as ending edit mode.
        if (resultcode == Activity.RESULT_OK) {
            if (isEditMode()) {
                getMessagesAdapter().clearSelection();
                getFolderController().getMetaThreadsAdapter().unselectAll();
            }
            final EntityAction action = EntityAction.from(code);
            if (action != null) {
                ActivityResultHandler dialogResultListener = (ActivityResultHandler) getLifecycleActivity();
                // Without an activity, the exception carries the state metadata list taken from
                // the result intent.
                if (dialogResultListener == null) {
                    throw new StateMetaDataException(data.getStringArrayListExtra("state_meta_data_key"));
                }
                dialogResultListener.handleActivityResult(code, resultcode, data);

                if (action == EntityAction.MOVE || action == EntityAction.SPAM
                        || action == EntityAction.ARCHIVE) {
                    logDisableEdit(DisablingEditModeReason.ACTION_PERFORMED);
                }
            }
            // A folder chosen for moving is passed on only when the edit controller is a
            // MessagesDelegate.
            if (code == RequestCode.MOVE_TO_FOLDER && getEditModeController() instanceof MessagesDelegate) {
                ((MessagesDelegate) getEditModeController()).onFolderSelected(data);
            }
        }
        super.onActivityResultCode(code, resultcode, data);
    }

    /**
     * Loads the data manager's current folder; callers handle a null result.
     */
    protected MailBoxFolder getMailboxFolder() {
        return dataManager.getFolder(new ContentHolder(getAccessCallback(), null), getFolderId());
    }

    /**
     * Every folder lookup in this class follows the data manager's current folder rather than a
     * stored id.
     */
    public long getFolderId() {
        return dataManager.getCurrentFolderId();
    }

    protected MessageListHandlerRegistry getSnippetsManager() {
        return snippetsManager;
    }

    /**
     * On access, runs this event as an action through a PendingAccessChecker and then completes;
     * run clears push notifications for the profile's login, with subclasses adding their own
     * parameters, and does nothing once the owner or data manager is gone.
     */
    protected abstract static class BaseResetPushNotificationsEvent<T extends MailsAbstractFragment> extends FragmentAccessEvent<T, BannersLoadHandler> implements PendingActions.Action {
        private static final long serialVersionUID = 7996808861722644763L;

        protected BaseResetPushNotificationsEvent(T owner) {
            super(owner);
        }

        @Override
        protected BannersLoadHandler getCallHandler(T owner) {
            return new BannersLoadHandler();
        }

        @Override
        public void access(ContentHolder contentHolder) throws AccessibilityException {
            T owner = getOwnerOrThrow();
            FragmentActivity activity = owner.getLifecycleActivity();
            CommonDataManager dataManager = getDataManagerOrThrow();
            new PendingAccessChecker<>(activity, dataManager).doAction(this);
            onEventComplete();
        }

        @Override
        public void run() {
            T owner = getOwner();
            CommonDataManager dataManager = getDataManager();
            if (owner != null && dataManager != null) {
                String login = dataManager.getContentOps().getProfile().getLogin();
                ClearNotificationParams.Builder builder = new ClearNotificationParams.Builder(login);
                appendClearPushParams(builder, dataManager, owner);
                NotificationHandler.from(owner.getLifecycleActivity())
                        .clearNotification(builder.build());
            }
        }

        protected abstract void appendClearPushParams(ClearNotificationParams.Builder builder, CommonDataManager dataManager, T owner);
    }

    /**
     * Skipped when the fragment is no longer added, because the collector needs the live
     * RecyclerView.
     */
    private class DelayedSnippetsPrefetch implements Runnable {
        @Override
        public void run() {
            if (isAdded()) {
                List<String> messageIds = messageIdCollector.collectMessageIds(getRecyclerView());
                dataManager.prefetchSnippets(messageIds);
            }
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Prefetches snippets for the visible rows once scrolling settles, and closes quick actions
     * while the list moves.
     */
    private class ScrollPrefetchListener extends CapturingScrollListener {
        private DelayedSnippetsPrefetch prefetchTask;

        ScrollPrefetchListener(Context context, DragCapturer dragCapturer) {
            super(context, dragCapturer);
        }

        /**
         * Cancels any earlier task so at most one is pending, then posts a new one after the
         * current folder's delay, e.g. 300 ms.
         */
        private void schedulePrefetch(RecyclerView recyclerView) {
            cancelPrefetch();
            prefetchTask = new DelayedSnippetsPrefetch();
            long pendingTime = prefetchDelayProvider.getDelay(MailsAbstractFragment.this.getFolderId());
            recyclerView.postDelayed(prefetchTask, pendingTime);
        }

        void cancelPrefetch() {
            if (MailsAbstractFragment.this.getRecyclerView() != null && prefetchTask != null) {
                MailsAbstractFragment.this.getRecyclerView().removeCallbacks(prefetchTask);
            }
        }

        /**
         * Idle schedules a prefetch; dragging or settling cancels it and closes quick actions; in
         * every case the snippets manager is told about the visible items, unless the list has no
         * adapter.
         */
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (recyclerView.getAdapter() != null) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    schedulePrefetch(recyclerView);
                } else {
                    cancelPrefetch();
                    MailsAbstractFragment.this.resetAdapterState();
                }
                snippetsManager.notifyVisibleItems(recyclerView, MailsAbstractFragment.this.getMessagesAdapter());
            }
        }
    }

    /**
     * Closes any open quick-action row; recyclerView must already exist.
     */
    public void resetAdapterState() {
        if (recyclerView.getAdapter() != null) {
            getQuickActionsAdapter().closeActions();
        }
    }

    public void notifyAdapterChanged() {
        getMessagesAdapter().notifyDataSetChanged();
    }

    /**
     * Starts the refresh timer; without a network connection the spinner is stopped at once, but
     * the refresh hook and notification clearing still run.
     */
    protected class PullToRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            resetAdapterState();
            MailboxFacade.from(getContext().getApplicationContext()).getRefreshTimer().start();
            if (!NetworkStateChecker.isConnected(getContext())) {
                swipeRefreshLayout.setRefreshing(false);
            }
            onPullRefresh();
            clearPushNotification(dataManager.getContentOps());
        }
    }

    /**
     * Created once and reused, so repeated setup installs the same listener.
     */
    protected PullToRefreshListener getRefreshListener() {
        if (refreshListener == null) {
            refreshListener = new PullToRefreshListener();
        }
        return refreshListener;
    }

    protected void setupRefreshListener() {
        swipeRefreshLayout.setOnRefreshListener(getRefreshListener());
    }

    public MessageListHost getToolbarHost() {
        return toolbarHost;
    }

    /**
     * Created on the first call and attached as a tag to the activity's toolbar only then; if the
     * toolbar is absent at that moment the tag is not set later.
     */
    @Override
    public CounterDrawable getCounterDrawable() {
        if (counterDrawable == null) {
            counterDrawable = createCounterDrawable();
            Activity activity = getLifecycleActivity();
            Toolbar toolbar = activity == null ? null : (Toolbar) activity.findViewById(com.vk.qr.R.id.toolbar);
            if (toolbar != null) {
                toolbar.setTag(R.id.toolbar_counter_drawable_tag, counterDrawable);
            }
        }
        return counterDrawable;
    }

    private CounterDrawable createCounterDrawable() {
        return new CounterDrawable(getLifecycleActivity());
    }

    /**
     * Loads the folder's counter into a field that getOrangeCounter reads after processing; when
     * access is denied, the owner's list adapter is cleared.
     */
    protected static class GetOrangeFolderCounterEvent extends FragmentAccessEvent<MailsAbstractFragment, BannersLoadHandler> {
        private static final long serialVersionUID = 6482791130592544109L;
        private int counter;
        private final long mFolderId;

        protected GetOrangeFolderCounterEvent(MailsAbstractFragment owner, long folderId) {
            super(owner);
            mFolderId = folderId;
        }

        @Override
        protected BannersLoadHandler getCallHandler(MailsAbstractFragment owner) {
            return new BannersLoadHandler();
        }

        @Override
        public void access(ContentHolder contentHolder) throws AccessibilityException {
            CommonDataManager dataManager = getDataManagerOrThrow();
            counter = dataManager.getOrangeFolderCounter(contentHolder, mFolderId);
            onEventComplete();
        }

        protected int getCounter() {
            return counter;
        }

        @Override
        public void onAccessDenied() {
            MailsAbstractFragment owner = getOwner();
            if (owner != null) {
                owner.getMessagesAdapter().clear();
            }
        }
    }

    /**
     * Sets the badge count and also stores the raw count as a tag on the toolbar when it is found.
     */
    protected void updateCounterBadge(long counter) {
        getCounterDrawable().setCount(counter);
        Activity activity = getLifecycleActivity();
        Toolbar toolbar = activity == null ? null : (Toolbar) activity.findViewById(com.vk.qr.R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTag(R.id.counter, counter);
        }
    }

    /**
     * Validates the account and loads the current folder; with no folder it completes at once,
     * otherwise it sets the edit-mode title or shows the folder, and then the activity title,
     * while the owner's activity is present.
     */
    private static class RefreshFolderCountersEvent extends FragmentAccessEvent<MailsAbstractFragment, BannersLoadHandler> {
        private static final long serialVersionUID = -1734998905594454374L;

        protected RefreshFolderCountersEvent(MailsAbstractFragment owner) {
            super(owner);
        }

        @Override
        public void access(ContentHolder contentHolder) throws AccessibilityException {
            CommonDataManager dataManager = getDataManagerOrThrow();
            dataManager.validateAccount();

            MailBoxFolder folder = dataManager.getFoldersRepository().getFolder(contentHolder, dataManager.getCurrentFolderId());
            if (folder == null) {
                onEventComplete();
                return;
            }

            MailsAbstractFragment owner = getOwnerOrThrow();
            if (owner.getLifecycleActivity() != null) {
                if (owner.isEditMode()) {
                    int totalCount, selectedCount;
                    // With select-all, the selected count is the folder's message count plus the
                    // selected meta threads, e.g. 120 messages and 2 meta threads give a title
                    // from 120 and 122.
                    if (owner.isAllSelected()) {
                        totalCount = folder.getMessagesCount();
                        selectedCount = folder.getMessagesCount() + owner.getMessagesAdapter()
                                .filterItemsByTypeAndIds(MetaThread.class, Arrays.asList(owner.getSelectedIds())).size();
                    } else {
                        totalCount = folder.getMessagesCount();
                        selectedCount = owner.getMessagesAdapter().getSelectedCount();
                    }
                    owner.updateActionBarTitle(totalCount, selectedCount);
                } else {
                    owner.showFolder(folder);
                }
                owner.setActivityTitle(owner.getFolderName());
            }
            log.d("remove access event " + RefreshFolderCountersEvent.this);
            onEventComplete();
        }

        @Override
        protected BannersLoadHandler getCallHandler(MailsAbstractFragment owner) {
            return new BannersLoadHandler();
        }
    }

    protected abstract FolderController<?> createFolderController();

    /**
     * Refuses a null id at construction, and on click acts only if the mail is still present in
     * the adapter, so clicks on a row whose mail has left the list do nothing.
     */
    public abstract class MailItemActionListener implements View.OnClickListener {
        private String mailId;

        public MailItemActionListener(String id) {
            if (id == null) {
                throw new IllegalArgumentException("mailId is empty");
            }
            mailId = id;
        }

        @Override
        public void onClick(View view) {
            if (isMailPresent()) {
                onAction(mailId);
            }
        }

        private boolean isMailPresent() {
            return getFolderController().getAdapter().findItemOfTypeById(MailItem.class, mailId) != null;
        }

        public abstract void onAction(String mailId);
    }

    public class MarkOperationListener extends MailItemActionListener {
        private final MarkOperation operation;

        public MarkOperationListener(MarkOperation operation, String id) {
            super(id);
            this.operation = operation;
        }

        @Override
        public void onAction(String mailId) {
            markMessage(operation, mailId);
        }
    }

    public final class FolderAwareActionListener extends MailItemActionListener {
        public FolderAwareActionListener(String id) {
            super(id);
        }

        @Override
        public void onAction(String mailId) {
            // The delete target depends on the current folder. In the Trash, the folder-delete
            // path is used instead of a message delete.
            if (getFolderId() == MailBoxFolder.ID_TRASH) {
                performFolderDelete(mailId);
            } else {
                deleteMessage(mailId);
            }
        }
    }

    public final class FlagActionListener extends MailItemActionListener {
        public FlagActionListener(String id) {
            super(id);
        }

        @Override
        public void onAction(String mailId) {
            flagMessage(mailId);
        }
    }

    /**
     * Its constructor is private, so instances are created only inside the enclosing class.
     */
    public class ClickActionListener extends MailItemActionListener {

        private ClickActionListener(String id) {
            super(id);
        }

        @Override
        public void onAction(String mailId) {
            moveMessage(mailId);
        }
    }

    public class RefreshActionListener extends MailItemActionListener {

        public RefreshActionListener(String id) {
            super(id);
        }

        @Override
        public void onAction(String mailId) {
            performMessageAction(mailId);
        }
    }

    /**
     * Adds a new quick-actions bottom sheet into the bottom-sheet container and puts the
     * transaction on the back stack, so back removes it.
     */
    public class BottomSheetActionListener extends MailItemActionListener {

        public BottomSheetActionListener(String id) {
            super(id);
        }

        @Override
        public void onAction(String mailId) {
            FragmentActivity activity = requireActivity();
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .addToBackStack(null)
                    .add(
                            R.id.bottom_sheet_container,
                            QuickActionsBottomSheet.newInstance(false),
                            null
                    ).commit();
        }
    }

    public class MoveActionListener extends MailItemActionListener {

        public MoveActionListener(String id) {
            super(id);
        }

        @Override
        public void onAction(String mailId) {
            archiveMessage(mailId);
        }
    }

    /**
     * Shows an info message through AppNotifier.
     */
    public class NotificationActionListener extends MailItemActionListener {

        public NotificationActionListener(String id) {
            super(id);
        }

        @Override
        public void onAction(String mailId) {
            AppNotifier.from(requireContext())
                    .message()
                    .text(R.string.disable_action_notification)
                    .info()
                    .show();
        }
    }

    /**
     * Skips a folder id only when it equals the previous selected mail's, so for folders 5, 5, 7,
     * 5 the result is [5, 7, 5]; non-mail items are ignored.
     */
    public List<Long> getSelectedFolderIds() {
        List<Long> result = new ArrayList<>();
        Long currentFolderId = null;
        for (ListItem<?> item : getMessagesAdapter().getSelectedItems()) {
            if (item instanceof MailItem) {
                Long folderId = ((MailItem<?>) item).getFolderId();
                if (currentFolderId != null && currentFolderId.longValue() == folderId) {
                    continue;
                }
                currentFolderId = folderId;
                result.add(currentFolderId);
            }
        }

        return result;
    }

    /**
     * The array is sized to the selected count before the ids are copied in.
     */
    public String[] getSelectedIds() {
        return getMessagesAdapter().getSelectedIds().toArray(new String[getMessagesAdapter().getSelectedCount()]);
    }

    public List<MetaThread> getMetaThreads() {
        return getFolderController().getMetaThreadsAdapter().getSelectedMetaThreads();
    }

    /**
     * With select-all allowed, the whole current folder is returned as the only entry.
     */
    protected List<MailBoxFolder> getSelectedFolders() {
        if (getMessagesAdapter().isSelectAllAllowed()) {
            return Collections.singletonList(getMailboxFolder());
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * True when the folder holds more messages than the adapter lists, counting every adapter row.
     */
    public boolean hasMoreMessages() {
        return getMailboxFolder().getMessagesCount() > getMessagesAdapter().getItemCount();
    }

    /**
     * Returns getMatchState's tri-state result (1, 0 or -1) for "unread", not a count.
     */
    int countUnread() {
        return getMatchState(new Predicate<MailItem<?>>() {
            @Override
            public boolean test(MailItem<?> item) {
                return item.isUnread();
            }
        });
    }

    /**
     * Tri-state from getMatchState for "not flagged".
     */
    int countUnflagged() {
        return getMatchState(new Predicate<MailItem<?>>() {
            @Override
            public boolean test(MailItem<?> item) {
                return !item.isFlagged();
            }
        });
    }

    /**
     * A mail counts here when its send date is 0 and its folder is not the outbox; the result is
     * getMatchState's tri-state.
     */
    int countUnsent() {
        return getMatchState(new Predicate<MailItem<?>>() {
            @Override
            public boolean test(MailItem<?> item) {
                return item.getSendDate() == 0 && !FolderUtils.isOutbox(item.getFolderId());
            }
        });
    }
}
