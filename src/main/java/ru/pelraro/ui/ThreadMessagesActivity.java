/*
 * Shows the messages of one mail thread. A ThreadMessagesFragment hosts the list, and an optional
 * mail view panel sits beside it. onCreate maps the "thread_representation" intent extra to a
 * ThreadModel, sets up the toolbar and snackbar fallback, and adds the fragment under the tag
 * "thread_messages_fragment". After a restore, it finds that fragment again by the same tag. An
 * adapter observer, registered in onResumeFragments and removed in onPause, re-applies the toolbar
 * scroll state whenever the list changes between empty and non-empty. Reply, reply-all and forward
 * build a serializable intent description and dispatch it as an access event, which checks folder
 * access before opening WriteActivity.
 */
package ru.pelraro.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.vk.qr.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.pelraro.analytics.MailAppDependencies;
import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.data.entities.MailThreadRepresentation;
import ru.pelraro.data.entities.RepresentationToThreadModelMapper;
import ru.pelraro.data.entities.ThreadModel;
import ru.pelraro.logic.content.AccessRule;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.ActionChain;
import ru.pelraro.logic.content.BannersLoadHandler;
import ru.pelraro.logic.content.ContentHolder;
import ru.pelraro.logic.content.FolderUtils;
import ru.pelraro.logic.content.FragmentAccessEvent;
import ru.pelraro.logic.content.ListItem;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.logic.content.impl.PendingAccessChecker;
import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.logic.header.HeaderInfoBuilder;
import ru.pelraro.logic.header.HeaderInfoVisitor;
import ru.pelraro.logic.share.NewMailParameters;
import ru.pelraro.snackbar.SnackbarDelegate;
import ru.pelraro.snackbar.SnackbarHost;
import ru.pelraro.snackbar.SnackbarParams;
import ru.pelraro.toolbar.scroll.ToolbarLayoutListener;
import ru.pelraro.toolbar.scroll.ToolbarScrollHelper;
import ru.pelraro.toolbar.scroll.ToolbarScrollHelperFactory;
import ru.pelraro.ui.dialogs.EntityAction;
import ru.pelraro.logic.content.AccessCallBackHolder;
import ru.pelraro.ui.fragments.mailbox.BaseReplyMenuFragment;
import ru.pelraro.ui.fragments.mailbox.BottomLineReplyMenuFragment;
import ru.pelraro.ui.fragments.mailbox.FloatingReplyMenuFragment;
import ru.pelraro.ui.fragments.mailbox.MailsAbstractFragment;
import ru.pelraro.ui.fragments.mailbox.ThreadMessagesFragment;
import ru.pelraro.ui.fragments.mailbox.ThreadMessagesHost;
import ru.pelraro.ui.fragments.mailbox.ToolbarHeightProvider;
import ru.pelraro.ui.fragments.mailbox.ToolbarScrollHost;
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyMode;
import ru.pelraro.ui.fragments.settings.BaseSettingsActivity;
import ru.pelraro.ui.fragments.view.RelativeLayoutPosition;
import ru.pelraro.ui.fragments.view.layout.LayoutHelper;
import ru.pelraro.ui.fragments.view.appbar.config.ToolbarConfiguration;
import ru.pelraro.ui.fragments.view.styles.toolbar.ToolbarFactory;
import ru.pelraro.ui.fragments.view.styles.toolbar.ToolbarManagerImpl;
import ru.pelraro.ui.fragments.view.styles.toolbar.ToolbarSource;
import ru.pelraro.ui.fragments.view.styles.toolbar.ToolbarState;
import ru.pelraro.ui.fragments.view.styles.toolbar.ToolbarStateImpl;
import ru.pelraro.ui.fragments.view.toolbar.controller.ThemeConfigToolbarConfigFactory;
import ru.pelraro.ui.fragments.view.toolbar.controller.ToolbarConfigurationProvider;
import ru.pelraro.ui.fragments.view.appbar.manager.ToolbarManager;
import ru.pelraro.ui.fragments.view.appbar.manager.ToolbarManagerFactory;
import ru.pelraro.ui.fragments.view.appbar.manager.ToolbarManagerProvider;
import ru.pelraro.ui.portal.MailPortalActivity;
import ru.pelraro.ui.snackbar.ViewGroupSnackbarDelegate;
import ru.pelraro.ui.writemail.WriteActivity;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.LogConfig;

/**
 * The many host and provider interfaces let hosted fragments reach the toolbar, scroll helper,
 * snackbars and reply menu through this activity.
 */
@LogConfig(logTag = "ThreadMessagesActivity", logLevel = Level.D)
public class ThreadMessagesActivity extends TwoPanelActivity implements ThreadMessagesHost, MailViewHost, BaseReplyMenuFragment.ReplyActionsListener, MailViewProvider,
				ViewTreeObserver.OnGlobalLayoutListener, SnackbarHost, ToolbarManagerProvider, ToolbarHost, ToolbarConfigurationProvider, ToolbarScrollHost, ToolbarHeightProvider,
				ru.pelraro.ui.fragments.view.styles.toolbar.ToolbarHost, ToolbarFactory, ToolbarSource, ToolbarAnimatorFactory {

	/**
	 * Set once in initToolbar; setNavigationIcon writes through it.
	 */
	private CustomToolbar toolbar;
	/**
	 * Created in initToolbar, so getToolbarManager and getToolbarConfiguration return useful
	 * values only after onCreate has run.
	 */
	private ToolbarManager toolbarController;
	/**
	 * Snackbar host over the fragment container, used only when the thread fragment cannot be
	 * found by tag.
	 */
	private SnackbarDelegate contentDelegate;
	/**
	 * Created lazily by getToolbarScrollHelper; read it through that method, never directly.
	 */
	private ToolbarScrollHelper layoutDelegate;
	/**
	 * Assigned in onCreate, either to a new fragment or to the one restored under the tag. Most
	 * other methods look the fragment up again with findMessagesFragment.
	 */
	private ThreadMessagesFragment messagesFragment;
	/**
	 * The same instance is registered in onResumeFragments and unregistered in onPause, so the two
	 * calls always refer to one observer.
	 */
	private RecyclerView.AdapterDataObserver dataObserver = this.new AdapterChangeObserver();
	/**
	 * Created on the first getToolbarStateListener call and reused afterwards.
	 */
	private ToolbarStateCallback toolbarCallback;
	/** What the activity's toolbar shows; the thread list's toolbar manager starts from it. */
	private ToolbarState toolbarState;


	/**
	 * The order matters. The thread model is read from the intent first. Then the layout must
	 * exist before initToolbar, the snackbar delegate and the layout listener look up their views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThreadModel threadModel = buildThreadModel();
		setContentView(com.my.mail.R.layout.thread_messages_activity);
		initToolbar();
		initLayoutHelper();
		contentDelegate = new ViewGroupSnackbarDelegate((ViewGroup) findViewById(com.my.mail.R.id.thread_messages_fragment_container), LayoutInflater.from(this), this);
		MailViewContent mailContent = getMailViewContent();
		if (mailContent != null) {
			mailContent.onCreate();
		}

		if(savedInstanceState == null) {
			// The fragment is added only on a fresh start; after recreation the fragment manager
			// already holds it. commitAllowingStateLoss does not throw if state was already saved.
			messagesFragment = ThreadMessagesFragment.newInstance(threadModel);
			getSupportFragmentManager().beginTransaction()
							.replace(com.my.mail.R.id.thread_messages_fragment_container, messagesFragment, "thread_messages_fragment")
							.commitAllowingStateLoss();
		} else {
			messagesFragment = (ThreadMessagesFragment) getSupportFragmentManager().findFragmentByTag("thread_messages_fragment");
		}

		// onGlobalLayout removes this listener again once the fragment container has a real size.
		getRootView().getViewTreeObserver().addOnGlobalLayoutListener(this);
		// Also dispatched from onNewIntent, so the account check runs for both a new and a reused
		// activity.
		dispatchAccessEvent(new BaseMailActivity.ChangeAccountAccessEvent(getAccessCallBackHolder()));
		MailAppDependencies.analytics(this).threadMessagesView(isStartedExternally());
	}

	/**
	 * Looked up by tag on every call. It returns null until the transaction adding the fragment
	 * has run. Callers that skip the null check assume the fragment is attached.
	 */
	private ThreadMessagesFragment findMessagesFragment() {
		return (ThreadMessagesFragment) getSupportFragmentManager().findFragmentByTag("thread_messages_fragment");
	}

	/**
	 * Precondition: the intent carries the "thread_representation" extra. Its content ops come
	 * from the CommonDataManager singleton.
	 */
	private ThreadModel buildThreadModel() {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		MailThreadRepresentation threadRepresentation = extras.getParcelable("thread_representation");

		return RepresentationToThreadModelMapper.mapToThreadModel(threadRepresentation, CommonDataManager.getInstance(this).getContentOps());
	}

	/**
	 * Runs on every layout pass until mail view content exists and the container has non-zero
	 * width and height. Only then does it unregister itself and call onContainerLaidOut, so that
	 * call happens at most once per registration.
	 */
	@Override
	public void onGlobalLayout() {
		MailViewContent content = getMailViewContent();
		View fragmentZone = findViewById(com.my.mail.R.id.thread_messages_fragment_container);
		if (content != null && fragmentZone != null && fragmentZone.getHeight() > 0 && fragmentZone.getWidth() > 0) {
			ViewTreeObserver viewTreeObserver = getRootView().getViewTreeObserver();
			viewTreeObserver.removeOnGlobalLayoutListener(this);
			content.onContainerLaidOut(fragmentZone);
		}
	}


	/**
	 * Registration pairs with the removal in onPause. updateToolbarState runs right after, so the
	 * toolbar matches the list as it is on resume.
	 */
	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		findMessagesFragment().registerDataObserver(dataObserver);
		updateToolbarState();
	}


	/**
	 * Opening a message forces the toolbar expanded, with both scroll helper flags true, and tells
	 * the mail view whether the current message lies in the outbox. In every case, the thread list
	 * is made active exactly when no message is selected.
	 */
	@Override
	public void onNewMessageSelected(boolean isSelected) {
		super.onNewMessageSelected(isSelected);
		final boolean isMessageOpened = isSelected;
		if (isMessageOpened) {
			getToolbarScrollHelper().setState(true, true);
			MailViewContent mailContent = getMailViewContent();
			if (mailContent != null) {
				final HeaderInfo mailMessageInfo = getCurrentHeaderInfo();
				final boolean isOutbox = mailMessageInfo != null && FolderUtils.isOutbox(mailMessageInfo.getFolderId());
				mailContent.onMessageSelected(isMessageOpened, isOutbox);
			}
		}
		setThreadListActive(!isSelected);
	}

	/**
	 * Only externally started launches are checked, against the account and folder of the thread
	 * in the intent. A missing representation skips the check.
	 */
	@Override
	protected void checkAccess() throws AccessibilityException {
		if(isStartedExternally()) {
			MailThreadRepresentation representation = getThreadRepresentation();
			if (representation != null) {
				checkAccountAccess(representation.getMailThread().getAccountName(), representation.getFolderId());
			}
		}
	}

	/**
	 * Follows getReplyMenuMode: a bottom-line menu when a mail view is shown, otherwise a floating
	 * button menu.
	 */
	@Override
	protected BaseReplyMenuFragment createReplyMenuFragment() {
		BaseReplyMenuFragment.Mode mode = getReplyMenuMode();
		if (mode == BaseReplyMenuFragment.Mode.BOTTOM_LINE) {
			return new BottomLineReplyMenuFragment();
		}
		return new FloatingReplyMenuFragment();
	}

	/**
	 * Returns null when the root view does not implement RelativeLayoutPosition.
	 */
	@Override
	protected RelativeLayoutPosition getRootLayoutPosition() {
		View view = findViewById(com.my.mail.R.id.fragment_root_view);
		if (view instanceof RelativeLayoutPosition) {
			return (RelativeLayoutPosition) view;
		}
		return null;
	}

	@Override
	protected BaseReplyMenuFragment.Mode getReplyMenuMode() {
		if (isMailViewShown()) {
			return BaseReplyMenuFragment.Mode.BOTTOM_LINE;
		}
		return BaseReplyMenuFragment.Mode.FLOATING_ACTION_BUTTON;
	}

	/**
	 * True when a mail view fragment exists or the thread list has at least one item.
	 */
	@Override
	protected boolean hasContent() {

			return getMailViewFragment() != null || !findMessagesFragment().getThreadMessages().isEmpty();

	}

	/**
	 * The selected header is also handed to the list fragment as pending, which is skipped while
	 * the cached fragment is null.
	 */
	@Override
	protected void onHeaderInfoSelected(HeaderInfo mailMessageInfo) {
		super.onHeaderInfoSelected(mailMessageInfo);
		if(messagesFragment != null) {
			messagesFragment.setPendingHeaderInfo(mailMessageInfo);
		}
	}

	@Override
	protected HeaderInfo prepareHeaderInfo(HeaderInfo mailMessageInfo) {
		return HeaderInfoBuilder.asThreadMessage(mailMessageInfo);
	}

	/**
	 * Only RESULT_OK can finish the activity. For MOVE, it finishes when the destination folder
	 * does not support threads, and a missing extra passes -1 to that check. Any other action that
	 * EntityAction.from recognises finishes the activity; an unrecognised request code yields null
	 * and keeps it open.
	 */
	@Override
	protected boolean shouldFinishOnResult(RequestCode requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			EntityAction action = EntityAction.from(requestCode);
			if (action == EntityAction.MOVE) {
				final long destinationFolderId = data.getLongExtra("destination_folder_id", -1);
				return !MailBoxFolder.isThreadEnabled(destinationFolderId);
			}

			return action != null;
		}
		return false;
	}

	/**
	 * The reply menu stays hidden while the thread list is in edit mode.
	 */
	@Override
	protected boolean canShowReplyMenu() {
		return super.canShowReplyMenu() && !messagesFragment.isEditMode();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		dispatchAccessEvent(new BaseMailActivity.ChangeAccountAccessEvent(getAccessCallBackHolder()));
	}

	/**
	 * Refreshes the scroll helper, creating it on first use, and brings the reply menu up to date.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getToolbarScrollHelper().refresh();
		updateReplyMenuState();

	}

	/**
	 * Undoes the registration from onResumeFragments.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		final ThreadMessagesFragment threadMessagesFragment = findMessagesFragment();
		threadMessagesFragment.unregisterDataObserver(dataObserver);
	}

	@Override
	public ToolbarConfiguration getToolbarConfiguration() {
		return toolbarController.getConfiguration();
	}

	@Override
	public ToolbarManager getToolbarManager() {
		return toolbarController;
	}

	@Override
	public void setNavigationIcon(Drawable icon) {
		toolbar.setNavigationIcon(icon);
	}

	/**
	 * Stores the string as the tag of the toolbar view; nothing happens if the view is absent.
	 */
	@Override
	public void setToolbarTag(String FlurryTitle) {
		final View viewById = findViewById(R.id.toolbar);
		if (viewById != null) {
			viewById.setTag(FlurryTitle);
		}
	}

	/**
	 * In two-panel mode the message container scrolls the toolbar. Otherwise it is the list
	 * fragment's recycler_view. The result is null when the fragment or its view does not exist
	 * yet.
	 */
	@Override
	public View getScrollableView() {
		View view;
		if (isTwoPanelMode()) {
			view = getMessageContainer();
		}
		else {
			final Fragment fragment = findMessagesFragment();
			final View fragmentView = fragment == null ? null : fragment.getView();
			view = fragmentView != null ? fragmentView.findViewById(com.my.mail.R.id.recycler_view) : null;
		}
		return view;
	}

	/**
	 * These three snackbar calls forward to getSnackbarTarget, so the list fragment shows them
	 * whenever it is attached.
	 */
	@Override
	public void updateSnackbar(SnackbarParams snackbarParams, SnackbarParams targetSnackbarParams) {
		this.getSnackbarTarget().updateSnackbar(snackbarParams, targetSnackbarParams);
	}

	@Override
	public boolean showSnackbar(SnackbarParams snackbarParams) {
		return this.getSnackbarTarget().showSnackbar(snackbarParams);
	}

	@Override
	public boolean showSnackbarForResult(SnackbarParams snackbarParams) {
		return this.getSnackbarTarget().showSnackbarForResult(snackbarParams);
	}

	/**
	 * An externally started thread goes through onBackPressed, which returns to the main screen;
	 * an internal one simply finishes.
	 */
	@Override
	public void closeThread() {
		if (isStartedExternally()) {
			onBackPressed();
		} else {
			finish();
		}
	}

	/**
	 * Whenever a mail view exists, its onBackPressed is called, even for internal launches. The
	 * external redirect happens only when the mail view is absent or returns false. Every other
	 * case, including a consumed press, reaches super.onBackPressed with a fade-out transition.
	 */
	@Override
	public void onBackPressed() {
		MailViewContent mailViewFragment = getMailViewContent();

		if ((mailViewFragment == null || !mailViewFragment.onBackPressed()) && isStartedExternally()){
			Intent intent = new Intent();
			// The target depends on the app configuration: the portal screen when it is enabled,
			// otherwise SlideStackActivity.
			if (getAppConfiguration().isPortalEnabled()) {
				intent.setClass(this, MailPortalActivity.class);
			} else {
				intent.setClass(this, SlideStackActivity.class);
			}
			// CLEAR_TOP reuses an existing instance of the target in the task and removes the
			// activities above it.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			finish();
		}else {
			super.onBackPressed();
			overridePendingTransition(0, com.my.mail.R.anim.fade_out);
		}
	}

	/**
	 * Built on first use from the root and toolbar_layout views, so it must not be called before
	 * setContentView. Whether the toolbar scrolls comes from the user setting. The layout listener
	 * is attached once, at creation.
	 */
	@Override
	public ToolbarScrollHelper getToolbarScrollHelper() {
		if (layoutDelegate == null) {
			final View toolbarHolder = findViewById(com.my.mail.R.id.toolbar_layout);
			View root = findViewById(com.my.mail.R.id.fragment_root_view);
			layoutDelegate = ToolbarScrollHelperFactory.create(root, toolbarHolder, BaseSettingsActivity.isScrollToolbarEnabled(this));

			layoutDelegate.addListener(new ToolbarLayoutListener(toolbarHolder));
		}
		return layoutDelegate;
	}

	/**
	 * No view animator slides this toolbar: it scrolls through its own scroll helper
	 * (getToolbarScrollHelper), which the fast reply does not drive.
	 */
	@Override
	public ru.pelraro.view.toolbar.ToolbarScrollHelper getToolbarAnimator() {
		return null;
	}

	/**
	 * Returns the same callback on every call after the first.
	 */
	@Override
	public ToolbarScrollHelper.StateListener getToolbarStateListener() {
		if (toolbarCallback == null) {
			this.toolbarCallback = new ToolbarStateCallback();
		}
		return toolbarCallback;
	}

	/**
	 * Converted by the resources to whole pixels.
	 */
	@Override
	public int getToolbarMinHeight() {
		return getResources().getDimensionPixelSize(com.my.mail.R.dimen.toolbar_min_height);
	}

	/**
	 * The list fragment sees the result before the base class handles it.
	 */
	@Override
	protected void handleActivityResult(RequestCode requestCode, int resultCode, Intent data) {
		final ThreadMessagesFragment threadMessagesFragment = findMessagesFragment();
		if (threadMessagesFragment != null) {
			threadMessagesFragment.onRequestResult(requestCode, resultCode, data);
		}
		super.handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns the field cached in onCreate rather than a fresh lookup by tag.
	 */
	@Override
	protected MailsAbstractFragment getMailsFragment() {
		return messagesFragment;
	}

	@Override
	protected ViewGroup getMessageContainer() {
		return (ViewGroup) findViewById(com.my.mail.R.id.message_fragment_container);
	}

	@Override
	protected ViewGroup getFloatingMenuContainer() {
		return (ViewGroup) findViewById(com.my.mail.R.id.floating_menu_fragment);
	}

	/**
	 * The variable emptyView holds true when the list has items. The expanded flag is kept as it
	 * is. The second flag is true when the list has items or the fragment is editing or has a
	 * selection. For example, an empty list with no selection passes false.
	 */
	@Override
	public void updateToolbarState() {
		ThreadMessagesFragment fragment = findMessagesFragment();
		final boolean emptyView = !fragment.getThreadMessages().isEmpty();
		final boolean isActionModeEnabled = fragment.isEditMode() || fragment.hasSelectedItems();

		MailViewContent mailViewContent = getMailViewContent();
		if (mailViewContent != null) {
			mailViewContent.updateState();
		}
		getToolbarScrollHelper().setState(getToolbarScrollHelper().isExpanded(),
						emptyView || isActionModeEnabled);
	}

	@Override
	public boolean isMessageShownInPanel() {
		return isTwoPanelMode();
	}

	/**
	 * Used as the "previous_folder" extra for replies; -1 when there is no first header.
	 */
	public long getPreviousFolderId() {
		final HeaderInfo mailMessageInfo = findFirstHeaderInfo();
		return mailMessageInfo != null ? mailMessageInfo.getFolderId() : -1;
	}

	/**
	 * Null when the fragment is missing or the list is empty. Otherwise a HeaderInfoVisitor turns
	 * the first item into its header info.
	 */
	private HeaderInfo findFirstHeaderInfo() {
		ThreadMessagesFragment fragment = findMessagesFragment();
		if (fragment == null) {
			return null;
		}

		List<? extends ListItem<?>> data = fragment.getThreadMessages();
		return !data.isEmpty() ? data.get(0).acceptVisitor(new HeaderInfoVisitor()) : null;
	}

	protected View getRootView() {
		return findViewById(com.my.mail.R.id.fragment_root_view);
	}

	/**
	 * Does nothing without a header. Forward adds no reply_all or previous_folder extras, and the
	 * write screen opens only after the access event passes.
	 */
	@Override
	public void onForward() {
		HeaderInfo mailMessageInfo = getHeaderInfoOrFallback();
		if (mailMessageInfo != null) {
			MailAppDependencies.analytics(getApplicationContext()).messageInThreadAction(mailMessageInfo.getMailMessageId(), "Forward", mailMessageInfo.getAccountName());
			ThreadActionIntentBuilder builder = new ThreadActionIntentBuilder(getString(com.my.mail.R.string.action_forward));
			builder.addExtra("extra_new_mail_params", buildNewMailParameters(mailMessageInfo));
			startActionIntent(mailMessageInfo, builder);
		}
	}

	@Override
	public void onReply() {
		// Like forward and reply-all, reply falls back to the first message in the thread.
		HeaderInfo mailMessageInfo = getHeaderInfoOrFallback();
		if (mailMessageInfo != null) {
			MailAppDependencies.analytics(getApplicationContext()).messageInThreadAction(mailMessageInfo.getMailMessageId(), "Reply", mailMessageInfo.getAccountName());
			ThreadActionIntentBuilder builder = new ThreadActionIntentBuilder(getString(com.my.mail.R.string.action_reply));
			// Reply and reply-all share the action_reply string and differ only in this flag.
			builder.addExtra("reply_all", Boolean.FALSE);
			builder.addExtra("previous_folder", getPreviousFolderId());
			builder.addExtra("extra_new_mail_params", buildNewMailParameters(mailMessageInfo));
			startActionIntent(mailMessageInfo, builder);
		}
	}

	/**
	 * Identical to onReply except that reply_all is true.
	 */
	@Override
	public void onReplyAll() {
		HeaderInfo mailMessageInfo = getHeaderInfoOrFallback();
		if (mailMessageInfo != null) {
			MailAppDependencies.analytics(getApplicationContext()).messageInThreadAction(mailMessageInfo.getMailMessageId(), "ReplyAll", mailMessageInfo.getAccountName());
			ThreadActionIntentBuilder builder = new ThreadActionIntentBuilder(getString(com.my.mail.R.string.action_reply));
			builder.addExtra("reply_all", Boolean.TRUE);
			builder.addExtra("previous_folder", getPreviousFolderId());
			builder.addExtra("extra_new_mail_params", buildNewMailParameters(mailMessageInfo));
			startActionIntent(mailMessageInfo, builder);
		}
	}

	/**
	 * With a mail view shown, only the open message counts, even if it is null. Otherwise the
	 * first thread message stands in.
	 */
	@Override
	public HeaderInfo getReplyHeaderInfo() {
		return isMailViewShown() ? getCurrentHeaderInfo() : getHeaderInfoOrFallback();
	}

	/**
	 * Zero while no reply menu fragment exists.
	 */
	@Override
	public int getReplyMenuHeight() {
		BaseReplyMenuFragment replyMenuFragment = getReplyMenuFragment();
		return replyMenuFragment != null ? replyMenuFragment.getMenuHeight() : 0;
	}

	/**
	 * A shown mail view uses the default mode. Otherwise, the FAST_REPLY rule allows edit-only
	 * mode, and without it there is no fast reply.
	 */
	@Override
	public FastReplyMode getFastReplyMode() {
		if (isMailViewShown()) {
			return getDefaultFastReplyMode();
		} else if (getAccessManager().isAllowed(AccessRule.FAST_REPLY, this.getApplicationContext())) {
			return FastReplyMode.EDIT_ONLY;
		}
		return FastReplyMode.NONE;
	}

	@Override
	public boolean isFastReplyAvailable() {
		return getAccessManager().isAllowed(AccessRule.FAST_REPLY, this.getApplicationContext()) && !isMailViewShown();
	}

	/**
	 * Looked up on each call rather than returned from the field set in initToolbar.
	 */
	@Override
	public CustomToolbar getToolbar() {
		return (CustomToolbar) findViewById(R.id.toolbar);
	}

	private void initLayoutHelper() {
		LayoutHelper.setup(this);
	}

	/**
	 * The theme config drives the manager, the shadow visibility and the text colour. The same
	 * colour is passed for both colour arguments of the toolbar state, which uses the back icon,
	 * the thread menu and the edit-mode menu. The method reference is bound to the inflater
	 * returned at this moment.
	 */
	private void initToolbar() {
		toolbar = (CustomToolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		ToolbarConfiguration config = new ThemeConfigToolbarConfigFactory(getApplicationContext()).create();
		this.toolbarController = new ToolbarManagerFactory().createCustomManager(this, config, toolbar);
		final View shadowView = findViewById(com.my.mail.R.id.toolbar_shadow);
		shadowView.setVisibility(config.getShadowVisibility());
		toolbarState = new ToolbarStateImpl(com.my.mail.R.drawable.ic_actionbar_back, getMenuInflater()::inflate,
				com.my.mail.R.menu.thread_messages, com.my.mail.R.menu.mail_edit_mode, config.getTextColor(), config.getTextColor());
	}

	/**
	 * Each call builds a new manager with this activity as its host.
	 */
	@Override
	public ru.pelraro.ui.fragments.view.styles.toolbar.ToolbarManager create() {
		return new ToolbarManagerImpl(this);
	}

	/**
	 * The lambda reads the field when it is called, so it gives the current state, which is null
	 * before initToolbar.
	 */
	@Override
	public Source getSource() {
		return () -> toolbarState;
	}

	/**
	 * Prefers the message currently open and falls back to the first message in the thread.
	 */
	private HeaderInfo getHeaderInfoOrFallback() {
		HeaderInfo mailMessageInfo = getCurrentHeaderInfo();
		if (mailMessageInfo == null) {
			mailMessageInfo = findFirstHeaderInfo();
		}
		return mailMessageInfo;
	}

	/**
	 * Carries one thread action through the access framework. access checks that the header's
	 * folder is accessible, then starts the built intent from the owner's activity.
	 * onEventComplete is called after doAction returns. onCancelled reports false.
	 */
	private static class StartActionAccessEvent extends FragmentAccessEvent<AccessCallBackHolder, BannersLoadHandler> {

		private static final long serialVersionUID = 2072031423763589698L;

		private HeaderInfo mHeaderInfo;
		private ThreadActionIntentBuilder mIntentBuilder;

		protected StartActionAccessEvent(AccessCallBackHolder accessCallBack, HeaderInfo headerInfo, ThreadActionIntentBuilder actionIntent) {
			super(accessCallBack);
			this.mHeaderInfo = headerInfo;
			this.mIntentBuilder = actionIntent;
		}

		@Override
		protected BannersLoadHandler getCallHandler(AccessCallBackHolder accessCallBack) {
			return new BannersLoadHandler();
		}

		@Override
		public void access(final ContentHolder contentHolder) throws AccessibilityException {
			new PendingAccessChecker<>(getOwnerOrThrow().getContext(), getDataManagerOrThrow())
							.withAccessCallBack(contentHolder)
							.withFolderAccessCheck(mHeaderInfo.getFolderId())
							.doAction(new ActionChain.Action() {
								@Override
								public void run() throws AccessibilityException {
									// When the owner has no activity at this point, the intent is
									// not started.
									Activity activity = getOwnerOrThrow().getLifecycleActivity();
									if (activity != null) {
										activity.startActivity(mIntentBuilder.build(activity));
									}
								}
							});

			onEventComplete();
		}

		@Override
		public boolean onCancelled() {
			// do nothing
			return false;
		}
	}

	/**
	 * The intent is never started here directly; it waits for the access event.
	 */
	private void startActionIntent(HeaderInfo mailMessageInfo, ThreadActionIntentBuilder builder) {
		dispatchAccessEvent(new StartActionAccessEvent(getAccessCallBackHolder(), mailMessageInfo, builder));
	}

	/**
	 * Reads the same extra as buildThreadModel.
	 */
	private MailThreadRepresentation getThreadRepresentation() {
		return (MailThreadRepresentation) getIntent().getExtras().getParcelable("thread_representation");
	}

	private NewMailParameters buildNewMailParameters(HeaderInfo mailMessageInfo) {
		return new NewMailParameters.Builder()
				.setHeaderInfo(mailMessageInfo)
				.build();
	}

	/**
	 * The attached list fragment takes priority as snackbar host; the container delegate serves
	 * only when the fragment is not found.
	 */
	private SnackbarHost getSnackbarTarget() {
		if(findMessagesFragment() != null) {
			return findMessagesFragment();
		}
		else {
			return contentDelegate;
		}
	}


	/**
	 * Holds only an action string and Serializable extras, so it can travel inside the access
	 * event. A repeated key overwrites the earlier value.
	 */
	private static class ThreadActionIntentBuilder implements Serializable {

		private static final long serialVersionUID = -4253441806827110403L;
		private final String mAction;
		private final Map<String, Serializable> mExtras = new HashMap<>();

		private ThreadActionIntentBuilder(String action) {
			this.mAction = action;
		}

		public void addExtra(String key, Serializable value) {
			mExtras.put(key, value);
		}

		/**
		 * The extras map is statically typed as Serializable, so each value goes through the
		 * Serializable overload of putExtra.
		 */
		public Intent build(Context context) {
			final Intent intent = WriteActivity.createIntent(context, mAction);
			for (Map.Entry<String, Serializable> entry : mExtras.entrySet()) {
				intent.putExtra(entry.getKey(), entry.getValue());
			}
			return intent;
		}

		public String getAction() {
			return mAction;
		}

		public Map<String, Serializable> getExtras() {
			return mExtras;
		}
	}

	/**
	 * Updates the toolbar only when the list changes between empty and non-empty. For example, 0
	 * to 3 items triggers it, 3 to 5 does not, and 5 to 0 does. lastCount starts at 0, so the
	 * first change that brings items triggers it. Only full-change notifications reach this logic,
	 * because the range callbacks keep their default behaviour.
	 */
	private class AdapterChangeObserver extends RecyclerView.AdapterDataObserver {
		private int lastCount = 0;
		@Override
		public void onChanged() {
			int currentFolderCount = findMessagesFragment().getThreadMessages().size();

			if ((lastCount == 0 && currentFolderCount > 0)
							|| (lastCount > 0 && currentFolderCount == 0)) {
				updateToolbarState();
			}

			lastCount = currentFolderCount;
		}
	}

	/**
	 * Re-applies the scroll helper's new expanded flag. The second flag is true only when the
	 * toolbar is expanded and the thread list has items.
	 */
	public class ToolbarStateCallback extends ToolbarScrollHelper.SimpleStateListener {

		@Override
		public void onStateChanged(boolean State) {
			getToolbarScrollHelper().setState(State, State && !(findMessagesFragment().getThreadMessages().isEmpty()));
		}

	}
}
