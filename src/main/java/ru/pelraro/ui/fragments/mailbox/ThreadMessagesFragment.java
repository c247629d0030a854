/*
 * Shows the messages of one mail thread, with a header, a toolbar action menu, and whole-thread
 * actions such as flag, read state, delete, archive and move. The thread's ThreadModel lives in
 * the fragment arguments under "thread_model". newInstance puts it there, updateThread replaces
 * it, and getThreadModel rereads it on each call. createFolderController builds the
 * ThreadMessagesController and takes its header adapter as messagesAdapter. onActivityCreated
 * creates markController, and every mark, delete, archive and move call goes through it with the
 * thread id. onViewCreated sets up the toolbar before the superclass runs, then subscribes to
 * thread events and builds the action menu. The screen closes once no messages of the thread
 * remain in ordinary folders.
 */
package ru.pelraro.ui.fragments.mailbox;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.my.mail.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.pelraro.analytics.MailAppDependencies;
import ru.pelraro.config.ConfigLocator;
import ru.pelraro.config.Configuration;
import ru.pelraro.data.entities.AdLocation;
import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.data.entities.MailMessageContent;
import ru.pelraro.data.entities.ThreadModel;
import ru.pelraro.logic.cmd.MarkOperation;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.AttachInformation;
import ru.pelraro.logic.content.BannersLoadHandler;
import ru.pelraro.logic.content.ContentHolder;
import ru.pelraro.logic.content.FragmentAccessEvent;
import ru.pelraro.logic.content.ListItem;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.logic.event.LoadRepresentationEvent;
import ru.pelraro.logic.event.RepresentationEventChannel;
import ru.pelraro.logic.folders.BaseMailsController;
import ru.pelraro.logic.folders.ThreadMessagesController;
import ru.pelraro.portal.PortalComponent;
import ru.pelraro.ui.RequestCode;
import ru.pelraro.ui.SlideStackActivity;
import ru.pelraro.ui.ToolbarHostActivity;
import ru.pelraro.ui.dialogs.EntityAction;
import ru.pelraro.ui.fragments.ActionMenuRenderer;
import ru.pelraro.ui.fragments.adapter.MessagesAdapter;
import ru.pelraro.ui.fragments.adapter.ThreadAdapter;
import ru.pelraro.ui.fragments.adapter.ThreadContentAdapter;
import ru.pelraro.ui.fragments.mailbox.listview.MailboxListFactory;
import ru.pelraro.ui.fragments.view.ActionMenuBuilder;
import ru.pelraro.ui.fragments.view.ThreadActionsListener;
import ru.pelraro.ui.fragments.view.ThreadHeaderPopupWindow;
import ru.pelraro.ui.fragments.view.quickactions.QuickActionsModel;
import ru.pelraro.ui.fragments.view.styles.toolbar.ToolbarFactory;
import ru.pelraro.ui.fragments.view.styles.toolbar.ToolbarHost;
import ru.pelraro.ui.fragments.view.styles.toolbar.ToolbarManager;
import ru.pelraro.ui.fragments.view.styles.toolbar.ToolbarMenu;
import ru.pelraro.ui.fragments.view.styles.toolbar.ToolbarSource;
import ru.pelraro.ui.fragments.view.styles.toolbar.ToolbarState;
import ru.pelraro.ui.portal.MailPortalActivity;
import ru.pelraro.ui.webview.WebViewListener;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.util.push.ClearNotificationParams;
import ru.pelraro.utils.Locator;
import ru.pelraro.utils.TypeCasts;

@LogConfig(logLevel = Level.V, logTag = "ThreadMessagesFragment")
public class ThreadMessagesFragment extends AbstractSnackbarFragment
		implements LoadRepresentationEvent.Listener, ThreadActionsListener, WebViewListener {

	private static final Log LOG = Log.getLog(ThreadMessagesFragment.class);

	/**
	 * Built in onActivityCreated; the header popup and the flag click listener both route through
	 * it rather than calling this fragment directly.
	 */
	private ThreadActionsListener quickActionsView;
	/**
	 * Built at the end of onViewCreated; onCreateOptionsMenu renders it and onOptionsItemSelected
	 * dispatches to it outside edit mode.
	 */
	private ActionMenu actionMenu;

	/**
	 * Created in onViewCreated before super.onViewCreated, so getStyleProvider already returns a
	 * manager by the time the superclass runs.
	 */
	private ToolbarManager toolbarManager;
	/**
	 * The controller's thread header adapter, assigned in createFolderPresenter2; content,
	 * attachments, edit mode and thread state go through it, and onDestroyView releases it.
	 */
	private ThreadContentAdapter messagesAdapter;
	/**
	 * Set in onActivityCreated; each operation passes getMailThreadId2, so it acts on the whole
	 * thread rather than on single messages.
	 */
	private MarkController markController;
	/**
	 * Set in onAttach only when the host context implements BottomInsetProvider; while it stays
	 * null, bottomSpaceDecoration adds no space.
	 */
	private BottomInsetProvider bottomInsetProvider;

	// Adds the bottom inset below the last item of the list
	private final RecyclerView.ItemDecoration bottomSpaceDecoration = new RecyclerView.ItemDecoration() {
		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			// Only the item at the last adapter position gets the inset: with 10 items, only
			// position 9 has its bottom offset set.
			int position = parent.getChildAdapterPosition(view);
			RecyclerView.Adapter<?> adapter = parent.getAdapter();
			if (adapter != null && position == adapter.getItemCount() - 1 && bottomInsetProvider != null) {
				outRect.bottom = bottomInsetProvider.getBottomInset();
			}
		}
	};

	@Override
	protected boolean supportsEditMode() {
		return false;
	}

	private void closeIfEmpty(int count) {
		Activity activity = getLifecycleActivity();
		// All three conditions must hold, so a count reported while the fragment is paused or
		// detached leaves the screen open.
		if (activity != null && isResumed() && count == 0) {
			activity.finish();
		}
	}

	private void setupActionMenu(Configuration configuration) {
		// The tablet flag and the configuration decide which actions the builder puts in the menu;
		// clicks go to the listener from ThreadViewFactory.
		boolean isTablet = SlideStackActivity.isTablet(getResources());
		ThreadActionsListener actionsListener = ThreadViewFactory.createMenuActionsListener(getContext(), this);
		actionMenu = new ActionMenuBuilder().build(getDataManager(), actionsListener,
				configuration, isTablet);
	}

	private long getThreadFolderId() {
		return getThreadModel().getFolderId();
	}

	/**
	 * Reads the title that onSaveInstanceState stored under "ab_title"; a bundle without that key
	 * yields null.
	 */
	private String getSavedTitle(Bundle savedState) {
		if (savedState == null) {
			return "";
		}
		return savedState.getString("ab_title");
	}

	/**
	 * Reread from the arguments on each call, so updateThread's replacement is seen by every later
	 * caller.
	 */
	private ThreadModel getThreadModel() {
		return getArguments().getParcelable("thread_model");
	}

	public static boolean isMailEntity(RequestCode code) {
		// True for any request code whose entity is a mail, and also for READ_MAIL.
		return EntityAction.getEntity(code) == EntityAction.Entity.MAIL || code == RequestCode.READ_MAIL;
	}

	public static boolean isThreadEntityAction(RequestCode code) {
		EntityAction action = EntityAction.from(code);
		// Only spam, move, remove and archive count as removing; ARCHIVE on a thread gives true,
		// ARCHIVE on a single mail gives false.
		boolean isRemovingAction = action == EntityAction.SPAM || action == EntityAction.MOVE
				|| action == EntityAction.REMOVE || action == EntityAction.ARCHIVE;
		boolean isThreadEntity = EntityAction.getEntity(code) == EntityAction.Entity.THREAD;
		return isRemovingAction && isThreadEntity;
	}

	public static ThreadMessagesFragment newInstance(ThreadModel model) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("thread_model", model);
		ThreadMessagesFragment fragment = new ThreadMessagesFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.thread_messages_fragment;
	}

	@Override
	protected String getAnalyticsFolder() {
		return MailBoxFolder.getStatisticName(getThreadModel().getFolderId());
	}

	@Override
	protected AdLocation getAdLocation() {
		return AdLocation.forThread(getThreadFolderId());
	}

	@Override
	public void onRefresh() {
		messagesAdapter.refresh();
	}

	@Override
	public String formatTitle(int checkedPosition, int elementsCount) {
		// checkedPosition is ignored; a list of 3 elements gives the title "3".
		return String.valueOf(elementsCount);
	}

	@Override
	protected ToolbarManager getStyleProvider() {
		return toolbarManager;
	}

	@Override
	protected BaseMailsController<?> createFolderController() {
		// createFolderPresenter2 also assigns messagesAdapter, so that field is set once this
		// returns.
		BaseMailsController<?> threadMessagesController = createFolderPresenter2();
		threadMessagesController.getAdapter().setMailboxHandler(getActionListenerFactory());
		// The thread listener is set only when the adapter is a ThreadAdapter. The wrapped adapter
		// is cast to MessagesAdapter without a check.
		if (threadMessagesController.getAdapter() instanceof ThreadAdapter) {
			((ThreadAdapter) threadMessagesController.getAdapter()).setThreadListener(this);
		}
		((MessagesAdapter) threadMessagesController.getCompositeAdapter().getWrappedAdapter()).setListener(this);
		((MessagesAdapter) threadMessagesController.getCompositeAdapter().getWrappedAdapter())
				.setBannerClickListener(new BannerItemClickListener());
		return threadMessagesController;
	}

	@Override
	protected void disableEditMode(DisablingEditModeReason reason, boolean needToNotifyListener) {
		super.disableEditMode(reason, needToNotifyListener);
		// getFolderController is called before messagesAdapter is touched; createFolderController
		// is where messagesAdapter is assigned.
		getFolderController();
		messagesAdapter.setEditMode(false);
	}

	@Override
	protected void enableEditMode(EnablingEditModeReason reason, boolean needToNotifyListener) {
		super.enableEditMode(reason, needToNotifyListener);
		getFolderController();
		messagesAdapter.setEditMode(true);
	}

	@Override
	public void showAttachment(MailMessageContent item, AttachInformation attachInformation,
							   int safeAreaBottom) {
		messagesAdapter.showAttachment(item, attachInformation, safeAreaBottom);
	}

	@Override
	public void onFinishRequested(int count) {
		closeIfEmpty(count);
	}

	public List<? extends ListItem<?>> getThreadMessages() {
		// Without a view, an empty list is returned and the controller is not touched.
		if (getView() != null) {
			return getFolderController().getAdapter().getMailItems();
		} else {
			return new ArrayList<>();
		}
	}

	@Override
	protected void performMessageAction(String mailMessageId) {
		super.performMessageAction(mailMessageId);
		MailAppDependencies.analytics(getContext()).quickActionArchive(shouldShowSettings(),
				getMetaFolderFlag());

	}

	@Override
	protected void performFolderDelete(String folderId) {
		super.performFolderDelete(folderId);
		MailAppDependencies.analytics(getContext()).quickActionDeleteThread(shouldShowSettings(),
				getMetaFolderFlag());
	}

	@Override
	public void onActivityResultCode(RequestCode code, int resultCode, Intent data) {
		// A thread removed by spam, move, remove or archive closes this screen and forwards any
		// undo data to the mail list.
		if ((resultCode == Activity.RESULT_OK) && isThreadEntityAction(code)) {
			getLifecycleActivity().finish();
			handleUndoIntent(data);
		}
		// For mail actions, the thread's remaining count decides whether to close; super still
		// runs for every code.
		if (isMailEntity(code)) {
			getAccessProcessor().process(new GetThreadMessagesCountInOrdinaryFoldersEvent(this, data));
		}
		super.onActivityResultCode(code, resultCode, data);
	}

	@Override
	protected void markMessage(MarkOperation markOperation, String mailMessageId) {
		super.markMessage(markOperation, mailMessageId);
		MailAppDependencies.analytics(getContext()).quickActionMarkThread(shouldShowSettings(),
				getMetaFolderFlag(), markOperation.getNameForLogger());
	}

	@Override
	protected void moveMessage(String mailMessageId) {
		super.moveMessage(mailMessageId);
		MailAppDependencies.analytics(getContext()).quickActionMarkNoSpamThread(shouldShowSettings(),
				getMetaFolderFlag());
	}

	@Override
	protected void archiveMessage(String mailMessageId) {
		super.archiveMessage(mailMessageId);
		MailAppDependencies.analytics(getContext()).quickActionMarkSpamThread(shouldShowSettings(),
				getMetaFolderFlag());
	}

	@Override
	protected void flagMessage(String mailMessageId) {
		super.flagMessage(mailMessageId);
		MailAppDependencies.analytics(getContext()).quickActionMoveThread(shouldShowSettings(),
				getMetaFolderFlag());
	}

	@Override
	protected void deleteMessage(String mailMessageId) {
		super.deleteMessage(mailMessageId);
		MailAppDependencies.analytics(getContext()).quickActionMoveToBinThread(shouldShowSettings(),
				getMetaFolderFlag());
	}

	public void setFlag() {
		markController.mark(MarkOperation.FLAG_SET, getMailThreadId2());
	}

	@Override
	public void toggleFlag() {
		// Reads the flag from the arguments' model; isFlagged reads it from the adapter's thread
		// instead, and updateThread refreshes both.
		if (getThreadModel().isFlagged()) {
			unsetFlag();
		} else {
			setFlag();
		}
	}

	private void markAsRead() {
		// Marking as read means clearing the unread state, hence UNREAD_UNSET.
		markController.mark(MarkOperation.UNREAD_UNSET, getMailThreadId2());
	}

	private void unsetFlag() {
		markController.mark(MarkOperation.FLAG_UNSET, getMailThreadId2());
	}

	@Override
	public void onDeleteClick() {
		// Delete takes an id array; here it holds just the thread id.
		markController.delete(new String[]{getMailThreadId2()});
	}

	@Override
	public void onArchiveThread() {
		markController.archive(getMailThreadId2());
	}

	@Override
	public void onMoveToFolder() {
		markController.move(getThreadFolderId(), getMailThreadId2());
	}

	public void registerDataObserver(RecyclerView.AdapterDataObserver observer) {
		getFolderController().getAdapter().registerAdapterDataObserver(observer);
	}

	@Override
	public void updateThread(ThreadModel updatedThread) {
		// Writing back into the arguments keeps getThreadModel, and any recreated fragment,
		// consistent with the adapter.
		getArguments().putParcelable("thread_model", updatedThread);
		messagesAdapter.setThread(updatedThread);
	}

	@Override
	public MailboxDataSource createDataSource() {
		return new MailboxDataSource.Builder<>();
	}

	@Override
	public boolean isFlagged() {
		return messagesAdapter.getThread().isFlagged();
	}

	@Override
	public void onItemMenuAction(QuickActionsModel.ItemInfo holder) {
		super.onItemMenuAction(holder);
		// Analytics are sent only when the super call left this item's quick actions open, not
		// when it closed them.
		if (getMessagesAdapter().isActionsOpened(holder.getPosition())) {
			MailAppDependencies.analytics(getContext()).sendQuickActionsOpenedAnalytics(
					shouldShowSettings(), getMetaFolderFlag());
		}
	}

	public void showHeaderPopup(final View header) {
		ThreadHeaderPopupWindow popupWindow = new ThreadHeaderPopupWindow(getLifecycleActivity(), quickActionsView);
		int headerOffset = getResources().getDimensionPixelSize(R.dimen.thread_header_popup_y_offset);
		// Drops the popup below the header with no horizontal shift and a vertical offset from
		// resources.
		popupWindow.showAsDropDown(header, 0, headerOffset);
	}

	@Override
	protected void showFolder(MailBoxFolder folder) {
		configureActionBar("");
	}

	private BaseMailsController<?> createFolderPresenter2() {
		// The factory is attached to the hosting activity before the controller that uses it is
		// built.
		MailboxListFactory mailboxListFactory = Locator.from(requireContext()).locate(MailboxListFactory.class);
		mailboxListFactory.attachToActivity(requireActivity());
		// The fragment fills several callback roles of the controller; item changes come back
		// through ContentListCallback.
		ThreadMessagesController threadMessagesController = new ThreadMessagesController(this, getSwipeRefreshLayout(),
				new ContentListCallback(), this,
				new MessagesDelegate(this),
				getThreadModel(),
				this,
				TypeCasts.cast(requireActivity(), ToolbarHost.class),
				getPlatesController(),
				mailboxListFactory);
		messagesAdapter = threadMessagesController.getThreadHeaderAdapter();
		// These listener fields are set at construction, so they are non-null here.
		messagesAdapter.setHeaderClickListener(onHeaderClickListener);
		messagesAdapter.setUnreadClickListener(onUnreadClickListener);
		messagesAdapter.setFlagClickListener(onFlagClickListener);
		return threadMessagesController;
	}

	public void onUnreadToggle() {
		if (getThreadModel().isUnread()) {
			markAsRead();
		} else {
			markAsUnread();
		}
	}

	private void markAsUnread() {
		markController.mark(MarkOperation.UNREAD_SET, getMailThreadId2());
	}

	private void subscribeFolderEvents() {
		RepresentationEventChannel representationEventChannel =
				Locator.from(getContext()).locate(RepresentationEventChannel.class);
		// Events are keyed by folder id and thread id; this fragment receives them as
		// LoadRepresentationEvent.Listener.
		representationEventChannel.subscribe(this, getThreadModel().getFolderId(), getThreadModel().getMailThreadId());
	}

	// Reopens the mail list with the undo data so the action can be reverted there
	public void handleUndoIntent(Intent data) {
		// Nothing happens without an "extra_undo" extra.
		if (data.hasExtra("extra_undo")) {
			Intent intent = new Intent();
			PortalComponent portalComponent = Locator.locate(getLifecycleActivity(), PortalComponent.class);
			if (getLifecycleActivity() != null) {
				if (portalComponent.isPortalEnabled()) {
					// With the portal enabled the undo goes to MailPortalActivity; otherwise it
					// goes to SlideStackActivity.
					intent.setClass(getLifecycleActivity(), MailPortalActivity.class);
				} else {
					intent.setClass(getLifecycleActivity(), SlideStackActivity.class);
				}
				intent.putExtra("extra_undo", data.getStringExtra("extra_undo"));
				// CLEAR_TOP brings back an existing instance of that activity instead of stacking
				// a new one above this screen.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);
				// The extra is removed after relaying it. onActivityResultCode can pass the same
				// intent here and then to the count event, so this stops a second relay.
				data.removeExtra("extra_undo");
			}
		}
	}

	/**
	 * Posted from onResume; it adds the thread id to the clearing parameters, so notifications are
	 * cleared for this thread only.
	 */
	private static class ClearPushNotificationsEvent
			extends MailsAbstractFragment.BaseResetPushNotificationsEvent<ThreadMessagesFragment> {

		protected ClearPushNotificationsEvent(ThreadMessagesFragment owner) {
			super(owner);
		}

		@Override
		protected void appendClearPushParams(ClearNotificationParams.Builder paramsBuilder, CommonDataManager dataManager,
											 ThreadMessagesFragment owner) {
			paramsBuilder.setThreadId(owner.getMailThreadId2());
		}
	}

	@Override
	public void clearSelection() {
		markController.clearSelection(Collections.emptyList(), getMailThreadId2());
	}

	public String getMailThreadId2() {
		return getThreadModel().getMailThreadId();
	}

	/**
	 * Passes new items to the adapter, then reapplies the saved edit state, since the item set has
	 * changed.
	 */
	private class ContentListCallback implements BaseMailsController.Callback {
		@Override
		public void onItemsChanged(List<ListItem<?>> messages) {
			getMessagesAdapter().setMailMessages(messages);
			restoreEditState();
		}
	}

	@Override
	protected void invalidateMenu() {
		// The navigation icon is refreshed only on ToolbarHostActivity hosts, before the
		// superclass invalidates the menu.
		if (getLifecycleActivity() instanceof ToolbarHostActivity) {
			ToolbarState toolbarState = toolbarManager.getToolbarState();
			int iconId = toolbarState.getNavigationIconRes();
			Drawable drawable = AppCompatResources.getDrawable(getLifecycleActivity(), iconId);
			((ToolbarHostActivity) getLifecycleActivity()).setNavigationIcon(drawable);
		}
		super.invalidateMenu();
	}

	@Override
	public void showContent(MailMessageContent content, String mailContent, int safeAreaBottom) {
		messagesAdapter.showMessage(content, mailContent, safeAreaBottom);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Short-circuits: in edit mode, or when actionMenu doesn't handle the id, the superclass
		// gets the item.
		return (!isEditMode() && actionMenu.onItemSelected(item.getItemId()))
				|| super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// In edit mode only the superclass menu is built.
		if (!isEditMode()) {
			ToolbarState toolbarState = toolbarManager.getToolbarState();
			ToolbarMenu toolbarMenu = toolbarState.getToolbarMenu();
			int menuId = toolbarState.getMenuRes(false);
			new ActionMenuRenderer(toolbarMenu).render(actionMenu, menu, menuId);
			int lifetimeIconId = toolbarState.getNavigationIconRes();
			Drawable drawable = AppCompatResources.getDrawable(getLifecycleActivity(), lifetimeIconId);
			// The tint is applied only to a resolved drawable; the result, even null, is still
			// passed as the navigation icon.
			if (drawable != null) {
				drawable.setTint(toolbarState.getIconTint(false));
			}
			((ToolbarHostActivity) getLifecycleActivity()).setNavigationIcon(drawable);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		initListMode(listMode);
		return view;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof BottomInsetProvider) {
			bottomInsetProvider = (BottomInsetProvider) context;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The thread id is the data manager's search query, which scopes loading to this thread's
		// messages.
		getDataManager().setSearchQuery(getThreadModel().getMailThreadId());
	}

	@Override
	public void onDestroyView() {
		// The adapter is released before the superclass tears down the view.
		messagesAdapter.release();
		super.onDestroyView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		markController = new MarkControllerImpl(this);
		quickActionsView = ThreadViewFactory.createQuickActionsListener(getContext(), this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The toolbar is built by the host, bound to the host's current toolbar state and
		// attached, all before the superclass's onViewCreated.
		toolbarManager = TypeCasts.cast(getLifecycleActivity(), ToolbarFactory.class).create();
		toolbarManager.prepare();
		ToolbarSource toolbarSource = TypeCasts.cast(getLifecycleActivity(), ToolbarSource.class);
		toolbarManager.bind(toolbarSource.getSource().getState());
		toolbarManager.attach();
		super.onViewCreated(view, savedInstanceState);
		getFolderController();
		setupRefreshListener();
		// Restores the title saved on rotation; with no saved state it starts empty.
		configureActionBar(getSavedTitle(savedInstanceState));
		setHasOptionsMenu(true);
		subscribeFolderEvents();
		getRecyclerView().setTag(R.id.threads_recycler_tag_key, true);
		// Adds the inset below the last message only; see bottomSpaceDecoration.
		getRecyclerView().addItemDecoration(bottomSpaceDecoration);
		setupActionMenu(ConfigLocator.from(getContext()).getConfiguration());
	}

	@Override
	public void onSaveInstanceState(Bundle saveState) {
		// Stored under "ab_title" for getSavedTitle.
		saveState.putString("ab_title",
				((AppCompatActivity) getLifecycleActivity())
						.getSupportActionBar().getTitle().toString());
		super.onSaveInstanceState(saveState);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so notifications for this thread that arrived while away are
		// cleared.
		getAccessProcessor().process(new ClearPushNotificationsEvent(this));
	}

	@Override
	public void onStart() {
		super.onStart();
		// Ads are reloaded on each start.
		reloadAds();
	}

	public void unregisterDataObserver(RecyclerView.AdapterDataObserver observer) {
		getFolderController().getAdapter().unregisterAdapterDataObserver(observer);
	}

	// Closes the screen when no messages of the thread are left in ordinary folders
	public static class GetThreadMessagesCountInOrdinaryFoldersEvent
			extends FragmentAccessEvent<ThreadMessagesFragment, BannersLoadHandler> {

		private static final long serialVersionUID = 8798238734050612092L;
		/**
		 * Starts at Integer.MAX_VALUE, so until access runs the count can never look like zero.
		 */
		private int count = Integer.MAX_VALUE;
		/**
		 * Transient, so after deserialization this field is null; later code checks it before use.
		 */
		private transient final Intent sourceIntent;

		public GetThreadMessagesCountInOrdinaryFoldersEvent(ThreadMessagesFragment owner, Intent intent) {
			super(owner);
			this.sourceIntent = intent;
		}

		private boolean hasUndoExtra(Intent intent) {
			return intent != null && sourceIntent.hasExtra("extra_undo");
		}

		@Override
		public void access(ContentHolder contentHolder) throws AccessibilityException {
			String id = getOwnerOrThrow().getMailThreadId2();
			// Counts this thread's messages in ordinary folders of the given content.
			count = getDataManagerOrThrow().getRepositories().getThreads().countInOrdinaryFolders(contentHolder, id);
			LOG.d("GetThreadMessagesCountInOrdinaryFoldersEvent count = " + count);
			// Closes when no messages remain and either the owner is resumed or an undo is
			// pending. For example, a count of 0 while paused but with "extra_undo" still closes
			// and relays the undo.
			if ((getOwnerOrThrow().isResumed() || hasUndoExtra(sourceIntent))
					&& count == 0) {
				getOwnerOrThrow().getLifecycleActivity().finish();
				LOG.d("GetThreadMessagesCountInOrdinaryFoldersEvent call activity finish. Intent = " + sourceIntent);
				if (sourceIntent != null) {
					getOwnerOrThrow().handleUndoIntent(sourceIntent);
				}
			}
			// The event completes on every path, whether or not the screen closes.
			onEventComplete();
		}

		@Override
		protected BannersLoadHandler getCallHandler(ThreadMessagesFragment owner) {
			// Each access gets a new BannersLoadHandler.
			return new BannersLoadHandler();
		}
	}

	private final View.OnClickListener onUnreadClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onUnreadToggle();
		}
	};
	private final View.OnClickListener onFlagClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Goes through quickActionsView rather than calling toggleFlag here directly.
			quickActionsView.toggleFlag();
		}
	};
	private final View.OnClickListener onHeaderClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showHeaderPopup(v);
		}
	};

}
