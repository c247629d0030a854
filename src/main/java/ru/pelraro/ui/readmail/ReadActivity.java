/*
 * Shows one mail per page in a swipeable pager and keeps the activity's current header, the pager
 * adapter's current header and the pager position in step. onCreate reads the start header from
 * saved state or the launch intent, then builds the toolbar, floating reply menu and pager. It
 * runs a ReadAccessEvent that builds the MailPagerAdapter and installs it through setPagerAdapter.
 * Page selections, adapter data changes and action results all go through setCurrentHeader, then
 * refresh the visible MailViewFragment and the menu's action buttons. Two counters in default
 * shared preferences, swipes and tutorial shows, decide whether the edge hint animations play.
 */
package ru.pelraro.ui.readmail;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.Keep;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.my.mail.R;
import com.nobu_games.android.view.web.MailWebView;

import java.util.Iterator;
import java.util.List;

import kotlin.Pair;

import ru.pelraro.access.grants.GrantsChecker;
import ru.pelraro.analytics.MailAppDependencies;
import ru.pelraro.data.cmd.database.InterstitialAdvertisingContentInfo;
import ru.pelraro.data.entities.AdLocation;
import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.glasha.domain.enums.GrantsEnum;
import ru.pelraro.logic.content.AccessProcessor;
import ru.pelraro.logic.content.AccessRule;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.ActivityAccess;
import ru.pelraro.logic.content.BannersLoadHandler;
import ru.pelraro.logic.content.ContentHolder;
import ru.pelraro.logic.content.FolderUtils;
import ru.pelraro.logic.content.FragmentAccessEvent;
import ru.pelraro.logic.content.Permission;
import ru.pelraro.logic.content.OperationProgress;
import ru.pelraro.logic.content.ProgressSnackbarController;
import ru.pelraro.logic.content.Recoverable;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.logic.content.impl.PendingAccessChecker;
import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.logic.plates.PlatesManager;
import ru.pelraro.mailbox.cmd.ProgressObserver;
import ru.pelraro.snackbar.SnackbarHost;
import ru.pelraro.snackbar.SnackbarParams;
import ru.pelraro.snackbar.SnackbarPresenter;
import ru.pelraro.toolbar.scroll.ToolbarScrollHelper;
import ru.pelraro.toolbar.scroll.ToolbarScrollHelperFactory;
import ru.pelraro.toolbar.scroll.ToolbarLayoutListener;
import ru.pelraro.ui.AccessEventOwner;
import ru.pelraro.ui.BaseMailActivity;
import ru.pelraro.ui.CustomToolbar;
import ru.pelraro.ui.FloatingMenuPresenter;
import ru.pelraro.ui.FloatingMenuPresenterImpl;
import ru.pelraro.ui.HeaderInfoState;
import ru.pelraro.ui.MailViewProvider;
import ru.pelraro.ui.PageChangeObserver;
import ru.pelraro.ui.RequestCode;
import ru.pelraro.ui.SlideStackActivity;
import ru.pelraro.ui.dialogs.EntityAction;
import ru.pelraro.ui.fragments.AdapterFacade;
import ru.pelraro.ui.fragments.adapter.CommonMailListAdapter;
import ru.pelraro.ui.fragments.adapter.MailPagerAdapter;
import ru.pelraro.ui.fragments.adapter.StatefulMailsAdapter;
import ru.pelraro.ui.fragments.adapter.WrappingAdapter;
import ru.pelraro.ui.fragments.adapter.metathreads.MetaThreadsDelegate;
import ru.pelraro.ui.fragments.mailbox.BaseReplyMenuFragment;
import ru.pelraro.ui.fragments.mailbox.FloatingReplyMenuFragment;
import ru.pelraro.ui.fragments.mailbox.HeadersAccessorFragment;
import ru.pelraro.ui.fragments.mailbox.InterstitialsFragment;
import ru.pelraro.ui.fragments.mailbox.MailViewContainer;
import ru.pelraro.ui.fragments.mailbox.MailViewFragment;
import ru.pelraro.ui.fragments.mailbox.MailboxFacade;
import ru.pelraro.ui.fragments.mailbox.PromoteMenuHelper;
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyController;
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyMode;
import ru.pelraro.ui.fragments.mailbox.promodialog.PromoteViewDialog;
import ru.pelraro.ui.fragments.settings.BaseSettingsActivity;
import ru.pelraro.ui.fragments.view.ScrollableViewPager;
import ru.pelraro.ui.fragments.view.theme.ThemeApplier;
import ru.pelraro.ui.fragments.view.appbar.config.ToolbarConfiguration;
import ru.pelraro.ui.fragments.view.toolbar.controller.ThemeConfigToolbarConfigFactory;
import ru.pelraro.ui.fragments.view.appbar.manager.ToolbarManager;
import ru.pelraro.ui.fragments.view.appbar.manager.ToolbarManagerFactory;
import ru.pelraro.ui.fragments.view.appbar.manager.ToolbarManagerProvider;
import ru.pelraro.ui.portal.MailPortalActivity;
import ru.pelraro.ui.snackbar.SnackbarPresenterImpl;
import ru.pelraro.utils.resources.ResourceHelper;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;

/**
 * Abstract reader screen: subclasses supply only the headless fragment that loads headers, while
 * this class owns the pager, toolbar, snackbars, tutorial hints and the activity result. The
 * current mail's fragment is always found by header, never by a stored reference.
 */
@LogConfig(logLevel = Level.D, logTag = "ReadActivity")
public abstract class ReadActivity extends ReadAnalyticsActivity implements ReadMailHost, PageChangeObserver.Callback,
		MailViewProvider, ReadMailController, MailWebView.ActionModeListener, BaseReplyMenuFragment.ReplyActionsListener,
		InterstitialsFragment.Host, SnackbarHost, PromoteMenuHelper.MenuHost, PromoteViewDialog.PromoteActivity,
		ToolbarManagerProvider, ProgressObserver<OperationProgress>, MailViewContainer {

	private static final Log LOG = Log.getLog(ReadActivity.class);

	/**
	 * Set by onPageSelected when the pager settles on a position at or beyond getHeadersCount, a
	 * page with no header. While true, syncPagerWithHeader tries to step the current header
	 * forward by one.
	 */
	private boolean lastPageReached = false;
	/**
	 * Tells how the latest page change happened. onPageSelected reads it for the swipe counter,
	 * tutorial and analytics, then resets it to SWIPE. Code that moves the pager itself sets
	 * INTERNAL just before calling setCurrentItem.
	 */
	private PageChangeMethod pageChangeMethod = PageChangeMethod.SWIPE;
	/**
	 * Limits onMailViewReady to one tutorial attempt for each activity instance.
	 */
	private boolean tutorialShown;

	@Keep
	private PageChangeMethod getPageChangeMethod() {
		return pageChangeMethod;
	}

	protected CommonDataManager dataManager;
	/**
	 * Header of the mail being shown, returned by both getCurrentHeaderInfo and
	 * getDisplayedHeaderInfo. It is written only through setCurrentHeader, which also passes it to
	 * the adapter once one exists.
	 */
	private HeaderInfo headerInfo;
	/**
	 * Null until ReadAccessEvent installs it. Methods that dereference it without a check call
	 * checkAdapterInitialized first.
	 */
	private MailPagerAdapter pagerAdapter;
	private ScrollableViewPager viewPager;
	protected AccessProcessor fragmentAccess;
	private ToolbarManager toolbarHelper;
	/**
	 * Shows operation progress as snackbars. It runs only between onStart and onStop, and
	 * updateProgress forwards every progress update to it.
	 */
	private ProgressSnackbarController headerInfoHelper;

	private SnackbarPresenter snackbarManager;
	/**
	 * Presenter of the floating reply menu, built in onCreate from the fragment in the layout's
	 * menu container.
	 */
	private FloatingMenuPresenter toolbarPresenter;

	/**
	 * Scroll helper bound either to the action mode bar or to the normal toolbar layout. It is
	 * rebuilt on every action mode start and finish, and created lazily by getScrollHelper.
	 */
	private ToolbarScrollHelper actionModeBar;
	private ToolbarScrollHelper.StateListener actionModeCallback;
	/**
	 * The clipboard listener is added in onResume and removed in onPause, so it only hears changes
	 * while the screen is in front.
	 */
	private ClipboardManager clipboardManager;
	private ClipboardManager.OnPrimaryClipChangedListener clipChangeListener;

	@Override
	public PromoteMenuHelper.MenuAnchor getMenuAnchor() {
		// Builds a new anchor on every call around the toolbar found in the root layout.
		return new PromoteMenuHelper.ToolbarMenuAnchor((Toolbar) getRootLayout().findViewById(com.vk.qr.R.id.toolbar));
	}

	/**
	 * Look-ahead iterator that skips every fragment that is not a MailViewFragment. It keeps the
	 * next match in current, so hasNext only checks for null. For the list [other, M1, other, M2]
	 * it yields M1 and then M2. Once exhausted, next returns null.
	 */
	public static class MailViewFragmentIterator implements Iterator<MailViewFragment> {
		private final Iterator<Fragment> fragments;
		private MailViewFragment current;

		public MailViewFragmentIterator(List<Fragment> fragments) {
			this.fragments = fragments.iterator();
			// Loads the first match before any call, so hasNext is already correct before the
			// first next.
			advance();
		}

		private void advance() {
			current = null;
			// Stops at the first MailViewFragment or at the end of the list. A null current after
			// the loop means nothing is left.
			while (fragments.hasNext() && current == null) {
				Fragment next = fragments.next();
				if (next instanceof MailViewFragment) {
					current = (MailViewFragment) next;
				}
			}
		}

		@Override
		public MailViewFragment next() {
			// Keeps the match before advance overwrites current with the following one.
			MailViewFragment ret = current;
			advance();
			return ret;
		}

		@Override
		public boolean hasNext() {
			return current != null;
		}
	}

	/**
	 * Lets for-each loops walk only the MailViewFragments. Each iterator() call starts again from
	 * the start of the same list.
	 */
	private static class MailViewFragmentIterable implements Iterable<MailViewFragment> {
		private final List<Fragment> fragments;

		private MailViewFragmentIterable(List<Fragment> fragments) {
			this.fragments = fragments;
		}

		@Override
		public Iterator<MailViewFragment> iterator() {
			return new MailViewFragmentIterator(fragments);
		}
	}


	/**
	 * The listener makes the hint view VISIBLE when the animation starts and GONE when it ends, so
	 * the hint is shown only while it animates.
	 */
	private void showTutorialAnimation(View view) {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.read_tutorial_anim);
		animation.setAnimationListener(new TutorialAnimationListener(view));
		view.startAnimation(animation);
	}

	/**
	 * Plays the left hint when a previous header exists and the right hint when the pager has a
	 * later page. For example, on the first of three mails only the right hint plays and
	 * read_tutorial_count rises by one.
	 */
	private void showTutorial() {
		if (shouldShowTutorial()) {
			if (hasPreviousHeader()) {
				showTutorialAnimation(findViewById(R.id.tutorial_left));
			}
			if (hasNextPageView()) {
				showTutorialAnimation(findViewById(R.id.tutorial_right));
			}
			// Counts a show only if at least one hint played, so a single-page list does not use
			// up the limit of ten.
			if (hasPreviousHeader() || hasNextPageView()) {
				incrementTutorialCount();
			}
		}
	}

	private static class TutorialAnimationListener implements Animation.AnimationListener {
		private View view;

		private TutorialAnimationListener(View view) {
			this.view = view;
		}

		@Override
		public void onAnimationStart(Animation animation) {
			this.view.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			this.view.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	}

	/**
	 * Installed in setPagerAdapter only outside slide stack mode. It reports page changes to this
	 * activity through PageChangeObserver, and locates the current page by looking up the
	 * adapter's current mail id.
	 */
	private static class HeaderPagerChangeListener extends PageChangeObserver {
		private final MailPagerAdapter adapter;
		private String lastMailMessageId;

		public HeaderPagerChangeListener(PageChangeObserver.Callback requester, MailPagerAdapter adapter) {
			super(requester);
			this.adapter = adapter;
		}

		@Override
		protected int getCurrentIndex() {
			String currentId = adapter.getCurrentMailId();
			return this.adapter.indexOf(currentId);
		}

		// reports a change only once the pager is idle on a mail other than the last reported one
		@Override
		protected boolean isPageChanged(int index) {
			if (index == 0) {
				String messageId = adapter.getCurrentMailId();
				if (!TextUtils.equals(messageId, lastMailMessageId)) {
					lastMailMessageId = messageId;
					return true;
				}
			} else if (lastMailMessageId == null) {
				lastMailMessageId = adapter.getCurrentMailId();
			}
			return false;
		}
	}

	/**
	 * Realigns the pager with the current header on every data change of the adapter.
	 * setPagerAdapter registers it and also calls it once directly.
	 */
	private final DataSetObserver adapterObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			syncPagerWithHeader();
		}
	};

	/**
	 * Refreshes the action buttons only for the mail on screen. A null id or any other mail is
	 * ignored.
	 */
	@Override
	public void onMailStateChanged(String mailId) {
		if (mailId != null) {
			if (mailId.equals(getCurrentMailId())) {
				updateActionButtons();
			}
		}
	}

	@Override
	public boolean isMailViewActive() {
		MailViewFragment fragment = getMailViewFragment();
		return fragment != null && fragment.isActive();
	}

	@Override
	public void onMailContentLoaded(String mailId) {
		if (mailId != null) {
			if (mailId.equals(getCurrentMailId())) {
				MailViewFragment fragment = getMailViewFragment();
				if (fragment != null) {
					if (fragment.getMailContent() != null) {
						// A state left from another mail is replaced, so its sent flag cannot
						// block this mail's read event.
						if (getHeaderInfoState() == null ||
								!getHeaderInfoState().getMailId().equals(mailId)) {
							HeaderInfoState headerInfo = new HeaderInfoState(mailId);
							setHeaderInfoState(headerInfo);
						}
						// The flag allows one read event for each state. Nothing is sent while the
						// activity is finishing.
						if (!getHeaderInfoState().isEventSent() && !isFinishing()) {
							sendReadEvent();
							getHeaderInfoState().setEventSent(true);
						}
						fragment.markAsReadIfNew();
						showTutorial();
					}
				}
				invalidateOptionsMenu();
				updateActionButtons();
			}
		}
	}

	@Override
	public void onModeChanged() {
		super.onModeChanged();
		if (isSlideStackMode()) {
			setResultHeader(RESULT_OK, getCurrentHeaderInfo());
			prepareFinish();
			finishWithBack();
		}
	}

	@Override
	public ToolbarScrollHelper getScrollHelper() {
		if (actionModeBar == null) {
			actionModeBar = createActionModeBar(false);
		}
		return actionModeBar;
	}

	/**
	 * The forward, reply-all and reply callbacks act on the current mail's fragment and do nothing
	 * when there is none.
	 */
	@Override
	public void onForward() {
		MailViewFragment fragment = getMailViewFragment();
		if (fragment != null) {
			fragment.forwardMessage();
		}
	}

	@Override
	public void onReplyAll() {
		MailViewFragment fragment = getMailViewFragment();
		if (fragment != null) {
			fragment.replyAllMessage();
		}
	}

	@Override
	public void onReply() {
		MailViewFragment fragment = getMailViewFragment();
		if (fragment != null) {
			fragment.replyMessage();
		}
	}

	@Override
	public void onFloatingMenuClosed() {

	}

	/**
	 * Gets the StatefulMailsAdapter wrapped inside the headers accessor's RecyclerView adapter.
	 * Returns null before a pager adapter exists or when that adapter is not a WrappingAdapter.
	 * The cast throws ClassCastException if the wrapped adapter is of another type.
	 */
	public StatefulMailsAdapter getFragmentPagerAdapter() {
		if (pagerAdapter == null) {
			return null;
		}
		RecyclerView.Adapter adapter = pagerAdapter.getHeadersAccessor().getAdapter();
		if (adapter instanceof WrappingAdapter) {
			return (StatefulMailsAdapter) ((WrappingAdapter) adapter).getWrappedAdapter();
		}
		return null;
	}

	public MailPagerAdapter getPagerAdapter() {
		return pagerAdapter;
	}

	/**
	 * Wraps the list that getFragments returns at call time and filters it to MailViewFragments.
	 */
	public MailViewFragmentIterable getMailViewFragments() {
		return new MailViewFragmentIterable(getSupportFragmentManager().getFragments());
	}

	/**
	 * Moves the pager to the page of the current header. If the adapter no longer finds the
	 * header, it goes to the last page, so a count of 5 gives page 4. Otherwise, after the user
	 * reaches the page past the headers, it first makes the next header current. With current
	 * index 3 and lastPageReached, header 4 becomes current and the result, and the last
	 * setCurrentItem uses the adapter's index for it.
	 */
	protected void syncPagerWithHeader() {
		checkAdapterInitialized();

		int index = pagerAdapter.getCurrentHeaderIndex();

		if (index == -1) {
			// the current header is not in the list anymore, show the last page
			pageChangeMethod = PageChangeMethod.INTERNAL;
			viewPager.setCurrentItem(pagerAdapter.getCount() - 1, false);
		} else if (viewPager.getCurrentItem() != index) {
			if (lastPageReached) {
				int newIndex = index + 1;
				// The bound check stops at the last header. If the current header is already the
				// last, only the realignment below runs.
				if (newIndex < pagerAdapter.getHeadersCount()) {
					LOG.d("currentHeaderIndex  = " + index);
					viewPager.setCurrentItem(newIndex, false);
					HeaderInfo newHeaderInfo = pagerAdapter.getHeader(newIndex);
					setCurrentHeader(newHeaderInfo);
					updateActionButtons();
					setResultHeader(RESULT_OK, newHeaderInfo);
				}
			}
			pageChangeMethod = PageChangeMethod.INTERNAL;
			viewPager.setCurrentItem(pagerAdapter.getCurrentHeaderIndex(), false);
		}
	}

	/**
	 * Access event run from onCreate. After the data manager and activity checks pass, it builds
	 * the list adapter chain and a MailPagerAdapter around the start header, then installs it with
	 * the saved bundle. Both fields are transient, so Java serialization of the event leaves them
	 * out.
	 */
	private static class ReadAccessEvent extends FragmentAccessEvent<AccessEventOwner, BannersLoadHandler> {
		private static final long serialVersionUID = -4703733790540668149L;

		private transient final HeaderInfo headerInfo;
		private transient final Bundle bundle;

		protected ReadAccessEvent(AccessEventOwner fragment, Bundle bundle, HeaderInfo headerInfo) {
			super(fragment, new Recoverable.False());
			this.bundle = bundle;
			this.headerInfo = headerInfo;
		}

		@Override
		protected BannersLoadHandler getCallHandler(AccessEventOwner fragment) {
			return new BannersLoadHandler();
		}

		@Override
		public void access(ContentHolder bannersContent) throws AccessibilityException {
			// These checks signal failure with AccessibilityException, so the adapter is built and
			// onEventComplete is reached only when every check passes.
			Context context = getOwnerOrThrow().getContext();
			new PendingAccessChecker<>(context, getDataManagerOrThrow())
					.withAccessCallBack(bannersContent).performChecks();
			ReadActivity activity = (ReadActivity) getOwnerOrThrow().getLifecycleActivity();
			new ActivityAccess(activity).check();
			// Adds the headers accessor fragment if it is missing, so its loader, list state and
			// delegate exist before the adapter is built.
			HeadersAccessorFragment fragment = activity.getHeadersAccessorFragment(headerInfo);
			AdapterFacade adapterFacade = new AdapterFacade(context, fragment.getHeadersLoader(), fragment.getListState());
			CommonMailListAdapter simpleAdapter =
					new CommonMailListAdapter(context, null, new MetaThreadsDelegate(), adapterFacade);
			MailPagerAdapter pagerAdapter =
					new MailPagerAdapter(activity.getApplicationContext(), activity.getSupportFragmentManager(),
							headerInfo,
							simpleAdapter,
							fragment.getHeadersDelegate());
			activity.setPagerAdapter(pagerAdapter, bundle);
			onEventComplete();
		}
	}

	/**
	 * False without an adapter, on the first header, or when the adapter's index is -1 because the
	 * header is gone.
	 */
	protected boolean hasPreviousHeader() {
		return pagerAdapter != null && pagerAdapter.getCurrentHeaderIndex() > 0;
	}

	/**
	 * True only for a valid index that is not the last one. With 5 headers, index 4 and index -1
	 * both give false, and index 2 gives true.
	 */
	private boolean hasNextHeader() {
		if (getPagerAdapter() == null) {
			return false;
		}
		int currIndex = getPagerAdapter().getCurrentHeaderIndex();
		return currIndex >= 0 && currIndex < getPagerAdapter().getHeadersCount() - 1;
	}

	/**
	 * Compares against getCount rather than getHeadersCount, so a page after the last header still
	 * counts as a next page.
	 */
	protected boolean hasNextPageView() {
		return pagerAdapter != null && viewPager.getCurrentItem() < pagerAdapter.getCount() - 1;
	}

	/**
	 * An offscreen limit of 1 keeps the neighbouring pages alive. Every layout change reruns
	 * refreshMailViews, so fragments that are not current carry out their pending actions.
	 */
	protected void configurePager(ScrollableViewPager pager) {
		pager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.view_pager_page_margin));
		pager.setOffscreenPageLimit(1);
		pager.setPageMarginDrawable(R.color.border);
		pager.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				refreshMailViews();
			}
		});
	}

	@Override
	public ToolbarScrollHelper.StateListener getScrollCallback() {
		if (actionModeCallback == null) {
			actionModeCallback = new ReadActionModeCallback();
		}
		return actionModeCallback;
	}

	@Override
	public void onActionModeStarted() {
		getSupportActionBar().hide();
		actionModeBar = createActionModeBar(true);
		getMailViewFragment().initToolbar();
		toolbarPresenter.onActionModeStarted();
		actionModeBar.refresh();
	}

	@Override
	public void onActionModeFinished() {
		getSupportActionBar().show();
		actionModeBar = createActionModeBar(false);
		getMailViewFragment().initToolbar();
		toolbarPresenter.onActionModeFinished();
		actionModeBar.refresh();
	}

	@Override
	public Pair<View, int[]> getPromoteTarget(int id) {
		Fragment mailViewFragment = getMailViewFragment();
		if (mailViewFragment != null) {
			View fragmentView = mailViewFragment.getView();
			if (fragmentView != null) {
				View view = fragmentView.findViewById(id);
				if (view != null) {
					int[] location = new int[2];
					view.getLocationInWindow(location);
					return new Pair<>(view, location);
				}
			}
		}
		return null;
	}

	@Override
	public void scrollToView(int anchorId) {
		MailViewFragment mailViewFragment = getMailViewFragment();
		if (mailViewFragment != null) {
			View fragmentView = mailViewFragment.getView();
			if (fragmentView != null) {
				View view = fragmentView.findViewById(anchorId);
				if (view != null) {
					mailViewFragment.scrollViewIntoView(view);
				}
			}
		}
	}

	@Override
	public void onMailsCountChanged(int mailsCount) {
		MailViewFragment fragment = getMailViewFragment();
		if (fragment != null) {
			fragment.onMessageViewed();
		}
	}

	@Override
	public void onPageScrollStateChanged(int i) {

	}

	@Override
	public boolean isThreadMode() {
		return false;
	}

	@Override
	public void onPermissionsRequired(List<Permission> list) {
		askPermissions(list, RequestCode.GET_EXTERNAL_STORAGE_PERMISSION);
	}

	@Override
	public boolean isReadScreen() {
		return true;
	}

	@Override
	public View getPagerView() {
		return viewPager;
	}

	@Override
	public ToolbarManager getToolbarManager() {
		return toolbarHelper;
	}

	@Override
	public void onContentUpdated() {
		super.onContentUpdated();
		MailViewFragment fragment = getMailViewFragment();
		if (fragment != null) {
			fragment.onContentUpdated();
		}
	}

	@Override
	public FastReplyMode getFastReplyMode() {
		if (dataManager.hasPermission(AccessRule.FAST_REPLY, getApplicationContext())) {
			return FastReplyMode.BOTH;
		} else {
			return FastReplyMode.NONE;
		}
	}

	@Override
	public FastReplyController getFastReplyController() {
		MailViewFragment fragment = getMailViewFragment();
		if (fragment != null) {
			return fragment.getFastReplyController();
		}
		return null;
	}

	/**
	 * Reads, increments and writes the counter in default preferences, for example from 3 to 4.
	 * apply saves it in the background.
	 */
	private void incrementTutorialCount() {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		int count = sharedPreferences.getInt("read_tutorial_count", 0);
		sharedPreferences.edit().putInt("read_tutorial_count", ++count).apply();
	}

	/**
	 * Counts swipe page changes. Once the count reaches 2, shouldShowTutorial stops the hints, and
	 * resetTutorialIfNeeded only resets while it is 0.
	 */
	private void incrementSwipeCount() {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		int count = sharedPreferences.getInt("swipe_count", 0);
		sharedPreferences.edit().putInt("swipe_count", ++count).apply();
	}

	/**
	 * The old adapter is unregistered and released first, so it no longer drives adapterObserver.
	 * Then it registers the new adapter, starts loading headers, attaches the adapter to the
	 * pager, syncs once, and restores the saved list state. Outside slide stack mode it adds a
	 * page listener. viewPager must already exist.
	 */
	protected void setPagerAdapter(MailPagerAdapter adapter, Bundle bundle) {
		if (pagerAdapter != null) {
			pagerAdapter.unregisterDataSetObserver(adapterObserver);
			pagerAdapter.release();
		}
		pagerAdapter = adapter;
		pagerAdapter.registerDataSetObserver(adapterObserver);
		getHeadersAccessorFragment(getCurrentHeaderInfo()).startLoading();
		viewPager.setAdapter(pagerAdapter);
		// Calling the observer directly aligns the pager with the header at once, without waiting
		// for the first data change.
		adapterObserver.onChanged();
		if (bundle != null) {
			StatefulMailsAdapter fragmentPagerAdapter = getFragmentPagerAdapter();
			fragmentPagerAdapter.restoreInstanceState(bundle);
		}
		if (!isSlideStackMode()) {
			viewPager.addOnPageChangeListener(new HeaderPagerChangeListener(this, pagerAdapter));
		}
	}

	/**
	 * Throws IllegalStateException. It guards methods that use pagerAdapter without a null check.
	 */
	protected void checkAdapterInitialized() {
		if (pagerAdapter == null) {
			throw new IllegalStateException("adapter not initialized");
		}
	}

	/**
	 * Needs the layout set first. It makes the CustomToolbar the action bar and builds a
	 * ToolbarManager from the theme configuration. Elevation is set to 0 and the separate shadow
	 * view takes its visibility from the same configuration.
	 */
	private void initToolbar() {
		CustomToolbar toolbar = (CustomToolbar) findViewById(com.vk.qr.R.id.toolbar);
		setSupportActionBar(toolbar);
		ToolbarConfiguration configuration = new ThemeConfigToolbarConfigFactory(getApplicationContext()).create();
		toolbarHelper = new ToolbarManagerFactory().createManager(this, configuration, toolbar);
		toolbarHelper.attach(this);
		toolbarHelper.updateToolbar();
		getSupportActionBar().setElevation(0);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		findViewById(R.id.action_bar_shadow).setVisibility(configuration.getShadowVisibility());
	}

	/**
	 * The shared tag connects lookup and creation, so at most one accessor fragment is added
	 * through this path.
	 */
	protected HeadersAccessorFragment getHeadersAccessorFragment(HeaderInfo headerInfo) {
		HeadersAccessorFragment fragment = findHeadersAccessorFragment();
		return (fragment == null) ? addHeadersAccessorFragment(headerInfo) : fragment;
	}

	/**
	 * commitAllowingStateLoss permits the add even after state was saved.
	 * executePendingTransactions runs it synchronously, so the returned fragment is already added
	 * when callers such as setPagerAdapter use it.
	 */
	private HeadersAccessorFragment addHeadersAccessorFragment(HeaderInfo headerInfo) {
		FragmentManager supportFragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = supportFragmentManager.beginTransaction();
		HeadersAccessorFragment fragment = createHeadersAccessorFragment(headerInfo);
		transaction.add(fragment, "headers_accessor_fragment");
		transaction.commitAllowingStateLoss();
		supportFragmentManager.executePendingTransactions();
		return fragment;
	}

	protected abstract HeadersAccessorFragment createHeadersAccessorFragment(HeaderInfo headerInfo);

	protected HeadersAccessorFragment findHeadersAccessorFragment() {
		return (HeadersAccessorFragment) getSupportFragmentManager()
				.findFragmentByTag("headers_accessor_fragment");
	}

	private void applyTheme() {
		ThemeApplier.apply(this);
	}

	@Override
	protected void handleActivityResult(RequestCode requestCode, int responseCode, Intent data) {
		switch (requestCode) {
			case GOOGLE_PAY: {
				MailViewFragment mailViewFragment = getMailViewFragment();
				if (mailViewFragment != null) {
					mailViewFragment.handleActivityResult(requestCode, responseCode, data);
				}
				break;
			}
			default:

				super.handleActivityResult(requestCode, responseCode, data);
				break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		headerInfoHelper.start(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		headerInfoHelper.stop();
	}

	@Override
	public void onActionResult(final RequestCode requestCode, final int resultCode, final Intent data) {
		if (resultCode == RESULT_OK) {
			handleResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Ignores request codes with no EntityAction and results for another message. Otherwise it
	 * shows the next header and gives the result to its fragment. For example, an action on header
	 * 2 of 5 moves to header 3. On the last header it finishes with RESULT_CANCELED and the data.
	 */
	protected void handleResult(RequestCode code, int resultCode, Intent data) {
		if (EntityAction.from(code) == null) {
			return;
		}

		if (isNotCurrentMessage(data)) {
			return;
		}
		if (hasNextHeader()) {
			moveToNextHeader();
			getMailViewFragment().handleActivityResult(code, resultCode, data);
		} else {
			setResult(RESULT_CANCELED, data);
			finish();
			finishIfLaunchedFromPush();
		}
	}

	private boolean isNotCurrentMessage(Intent data) {
		return !isCurrentMessageIntent(data);
	}

	/**
	 * True when there is no fragment, when the intent has no message id extra, or when the extra
	 * equals the current fragment's message id.
	 */
	private boolean isCurrentMessageIntent(Intent data) {
		MailViewFragment mailViewFragment = getMailViewFragment();
		if (mailViewFragment == null) {
			return true;
		}
		String msgIdFromIntent = data.getStringExtra("extra_msg_id_from_complete");
		return mailViewFragment.getHeaderInfo().getMailMessageId().equals(msgIdFromIntent) || msgIdFromIntent == null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pagerAdapter != null) {
			pagerAdapter.release();
		}
		LOG.d("onDestroy");
	}

	/**
	 * Each call replaces the previous result. The intent carries the header as a Parcelable
	 * together with the current HeaderInfoState.
	 */
	private void setResultHeader(int result, HeaderInfo header) {
		Intent data = new Intent();
		data.putExtra("current_header", (Parcelable) header);
		data.putExtra("current_header_state", getHeaderInfoState());
		setResult(result, data);
	}

	@Override
	public void onPageScrolled(int position, float v, int i2) {
		LOG.d("onPageScrolled, v = " + v + ", i2 = " + i2);
	}

	@Override
	public void onPageSelected(int position) {
		checkAdapterInitialized();
		refreshCurrentFragment();
		refreshFragmentState();

		if (position < pagerAdapter.getHeadersCount()) {
			HeaderInfo newHeaderInfo = pagerAdapter.getHeader(position);
			if (!newHeaderInfo.getMailMessageId().equals(pagerAdapter.getCurrentMailId())) {
				setCurrentHeader(newHeaderInfo);
				setResultHeader(RESULT_OK, newHeaderInfo);
			}
			lastPageReached = false;
		} else {
			lastPageReached = true;
		}
		onPageSwitched();
		// Shows the toolbar again after each page change.
		getScrollHelper().setState(true, true);
		// Resets after onPageSwitched has used the value, so a later change with no explicit
		// method counts as a swipe.
		pageChangeMethod = PageChangeMethod.SWIPE;
		updateActionButtons();
		if (getMailViewFragment() != null) {
			getMailViewFragment().onSelected();
			if (getMailViewFragment().getState() == MailViewFragment.State.RENDERED) {
				if (isHeaderChanged()) {
					HeaderInfoState headerInfo = new HeaderInfoState(getCurrentMailId());
					setHeaderInfoState(headerInfo);
					getHeaderInfoState().setEventSent(true);
					sendReadEvent();
				}
			}
		}
		// An empty id is sent when no mail is current.
		MailAppDependencies.analytics(this).messagePageChange(getPageChangeMethod().toString(), getCurrentMailIdOrEmpty(), getCurrentAccount());
	}

	/**
	 * The current mail's pending action is cleared and every other fragment's action is processed.
	 * A null current id means all of them are processed.
	 */
	private void refreshMailViews() {
		String messageId = getCurrentMailId();
		for (MailViewFragment mailViewFragment : getMailViewFragments()) {
			if (messageId != null && messageId.equals(mailViewFragment.getMailMessageId2())) {
				mailViewFragment.clearPendingAction();
			} else {
				mailViewFragment.processPendingAction();
			}
		}
	}

	/**
	 * True when no state exists or the state belongs to another mail.
	 */
	private boolean isHeaderChanged() {
		return getHeaderInfoState() == null || !getHeaderInfoState().getMailId().equals(getCurrentMailId());
	}

	/**
	 * Swipes add to the swipe counter, button changes may play the tutorial, and internal moves do
	 * neither.
	 */
	private void onPageSwitched() {
		if (pageChangeMethod == PageChangeMethod.SWIPE) {
			incrementSwipeCount();
		} else if (pageChangeMethod == PageChangeMethod.BUTTON) {
			showTutorial();
		}
	}

	/**
	 * Decided by the resources, so it can change with the configuration.
	 */
	protected boolean isSlideStackMode() {
		return SlideStackActivity.isSlideStackEnabled(getResources());
	}

	/**
	 * Needs a next header, which handleResult checks first. notifyDataSetChanged reaches
	 * adapterObserver, which moves the pager to the new header. The new fragment is then marked
	 * read if its content is loaded, its state is refreshed and the menu updates.
	 */
	protected void moveToNextHeader() {
		checkAdapterInitialized();

		int index = getPagerAdapter().getCurrentHeaderIndex();
		final HeaderInfo headerInfo = getPagerAdapter().getHeader(index + 1);
		setCurrentHeader(headerInfo);
		pagerAdapter.notifyDataSetChanged();
		refreshCurrentFragment();
		refreshFragmentState();
		toolbarPresenter.refresh();
	}

	/**
	 * Marks the mail read only once its content is loaded. Earlier calls leave it unread.
	 */
	protected void refreshCurrentFragment() {
		Fragment f = getMailViewFragment();
		if (f != null && ((MailViewFragment) f).isContentLoaded()) {
			MailViewFragment mailViewFragment = (MailViewFragment) f;
			mailViewFragment.markAsReadIfNew();
		}
	}

	protected void refreshFragmentState() {
		if (getMailViewFragment() != null) {
			getMailViewFragment().refreshState();
		}
	}

	/**
	 * Does nothing without a current fragment. Content counts as ready in the LOADED_CONTENT_OK or
	 * RENDERED state. Forward needs the WRITE and FORWARD grants, and reply needs WRITE and REPLY.
	 */
	private void updateActionButtons() {
		MailViewFragment mailViewFragment = getMailViewFragment();
		if (mailViewFragment != null) {
			HeaderInfo currentHeaderInfo = getCurrentHeaderInfo();
			boolean isOutbox = currentHeaderInfo != null && FolderUtils.isOutbox(currentHeaderInfo.getFolderId());
			boolean isContentReady = mailViewFragment.getState() == MailViewFragment.State.LOADED_CONTENT_OK || mailViewFragment.getState() == MailViewFragment.State.RENDERED;
			boolean hasGrantFwrd = hasGrant(GrantsEnum.WRITE) && hasGrant(GrantsEnum.FORWARD);
			boolean hasGrantRspd = hasGrant(GrantsEnum.WRITE) && hasGrant(GrantsEnum.REPLY);
			toolbarPresenter.updateActions(true, isContentReady, false, isOutbox, hasGrantFwrd, hasGrantRspd);
		}
	}

	/**
	 * True binds the helper to the action mode bar and false to the toolbar layout. The user's
	 * scroll-toolbar setting is passed either way, and a ToolbarLayoutListener watches the bound
	 * view.
	 */
	private ToolbarScrollHelper createActionModeBar(boolean isActionModeStarted) {
		View view;
		ToolbarScrollHelper actionModeBar;
		if (isActionModeStarted) {
			view = findViewById(com.vk.qr.R.id.action_mode_bar);
			actionModeBar = ToolbarScrollHelperFactory.create(viewPager, view, BaseSettingsActivity.isScrollToolbarEnabled(this));
		} else {
			view = getToolbarLayout();
			actionModeBar = ToolbarScrollHelperFactory.create(viewPager, getToolbarLayout(), BaseSettingsActivity.isScrollToolbarEnabled(this));
		}
		actionModeBar.addListener(new ToolbarLayoutListener(view));
		return actionModeBar;
	}

	@Override
	public HeaderInfo getDisplayedHeaderInfo() {
		return headerInfo;
	}

	/**
	 * Allows the grant when there is no header or no grant is given. Otherwise the grant is
	 * checked against the current folder.
	 */
	private boolean hasGrant(GrantsEnum grant) {
		HeaderInfo info = this.getCurrentHeaderInfo();
		return info == null || grant == null || GrantsChecker.check(info.getFolderId(), grant);
	}

	/**
	 * Returns null without an adapter or on a page past the headers. Otherwise it takes the header
	 * at the pager's current item and searches for the fragment whose header compares equal to it.
	 * It also returns null while that page's fragment does not exist yet.
	 */
	@Override
	public MailViewFragment getMailViewFragment() {
		if (pagerAdapter == null || viewPager.getCurrentItem() >= pagerAdapter.getHeadersCount()) {
			return null;
		}
		HeaderInfo currentHeaderInfo = pagerAdapter.getHeader(viewPager.getCurrentItem());
		for (MailViewFragment mailViewFragment : getMailViewFragments()) {
			if (mailViewFragment.getHeaderInfo() != null
					&& currentHeaderInfo.compareTo(mailViewFragment.getHeaderInfo()) == 0) {
				return mailViewFragment;
			}
		}
		return null;
	}

	/**
	 * Before the adapter exists only the field is set. ReadAccessEvent later builds the adapter
	 * from the same header.
	 */
	protected void setCurrentHeader(HeaderInfo headerInfo) {
		this.headerInfo = headerInfo;
		if (pagerAdapter != null) {
			pagerAdapter.setCurrentHeader(headerInfo);
		}
	}

	@Override
	public HeaderInfo getCurrentHeaderInfo() {
		return headerInfo;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		getScrollHelper().refresh();
	}

	/**
	 * Saved state wins over the intent. The two use different keys.
	 */
	private HeaderInfo readHeaderInfo(Bundle savedInstanceState) {
		return (savedInstanceState == null) ? getIntent().<HeaderInfo>getParcelableExtra("extra_mail_header_info")
				: savedInstanceState.<HeaderInfo>getParcelable("current_header");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature();

		super.onCreate(savedInstanceState);

		dataManager = CommonDataManager.getInstance(this);
		final HeaderInfo initHeaderInfo = readHeaderInfo(savedInstanceState);
		setCurrentHeader(initHeaderInfo);

		clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		clipChangeListener = new ClipboardChangeListener(clipboardManager);

		if (getCurrentHeaderInfo() == null) {
			finish();
			openMainScreen(null);
		} else {
			if (isLaunchedFromPush()) {
				MailboxFacade facade = MailboxFacade.from(getApplicationContext());
				facade.getOpeningTrace().start();
				facade.getLoadingTrace().start();
				facade.getRenderingTrace().start();
				String messageId = initHeaderInfo.getMailMessageId();
				PlatesManager o = new PlatesManager(getApplicationContext());
				o.onMailOpened(messageId);
			}
			setContentView(R.layout.read_activity);
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
			snackbarManager = new SnackbarPresenterImpl((ViewGroup) findViewById(R.id.coordinator_layout), LayoutInflater.from(this), this);
			headerInfoHelper = new ProgressSnackbarController(this, snackbarManager);
			initToolbar();
			applyTheme();

			FloatingReplyMenuFragment fragment = (FloatingReplyMenuFragment) getSupportFragmentManager().findFragmentById(R.id.floating_menu_fragment_container);
			toolbarPresenter = new FloatingMenuPresenterImpl(fragment);
			toolbarPresenter.onCreate();

			// The access processor must be set before the events below are run.
			fragmentAccess = getAccessProcessor();
			runAccessEvent(new BaseMailActivity.ChangeAccountAccessEvent(getAccessOwner()));
			getSupportActionBar().setTitle("");
			initViewPager();
			runAccessEvent(new ReadAccessEvent(getAccessOwner(), savedInstanceState, initHeaderInfo));
			InterstitialsFragment.show(this, new InterstitialAdvertisingContentInfo(AdLocation.withType(AdLocation.Type.READ)), false);
		}
	}

	private void initViewPager() {
		viewPager = (ScrollableViewPager) findViewById(R.id.view_pager);
		configurePager(viewPager);
	}

	private void requestWindowFeature() {
		supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (getCurrentHeaderInfo() == null) {
			throw new IllegalArgumentException("OnSaveInstanceState mAdapter.getCurrentHeader is null");
		}
		outState.putParcelable("current_header", getCurrentHeaderInfo());
		StatefulMailsAdapter fragmentPagerAdapter = getFragmentPagerAdapter();
		if (fragmentPagerAdapter != null) {
			fragmentPagerAdapter.saveInstanceState(outState);
		}
	}

	/**
	 * Opens the portal or the slide stack screen. CLEAR_TOP returns to an existing instance and
	 * closes activities above it. The selected mail is passed only in slide stack mode with a
	 * non-null header.
	 */
	public void openMainScreen(HeaderInfo headerInfo) {
		Intent intent = new Intent();
		if (getPortalConfig().isPortalEnabled()) {
			intent.setClass(this, MailPortalActivity.class);
		} else {
			intent.setClass(this, SlideStackActivity.class);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		if (SlideStackActivity.isSlideStackEnabled(getResources())) {
			if (headerInfo != null) {
				intent.putExtra("selected_mail", (Parcelable) headerInfo);
			}
		}
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		LOG.d("On back pressed " + this);
		setResult(RESULT_CANCELED, null);
		InterstitialsFragment fragment = (InterstitialsFragment) findFragment("INTERSTITIAL");
		if (fragment != null && fragment.isAdded()) {
			if (!fragment.showIfReady()) {
				LOG.d("Interstitial fragment is not ready for show");
				finishWithBack();
			}
		} else {
			finishWithBack();
		}
	}

	/**
	 * Calls the superclass directly to skip the interstitial check in onBackPressed.
	 */
	private void finishWithBack() {
		super.onBackPressed();
		LOG.d("Perform finish " + this);
		finishIfLaunchedFromPush();
	}

	/**
	 * After a push launch, closing also starts the main screen with the current header.
	 */
	protected void finishIfLaunchedFromPush() {
		if (isLaunchedFromPush()) {
			LOG.d("Back pressed action when is launch from push");
			openMainScreen(getCurrentHeaderInfo());
		}
	}

	@Override
	public void closeMail() {
		finish();
		finishIfLaunchedFromPush();
	}

	@Override
	public void updateProgress(OperationProgress state) {
		headerInfoHelper.updateProgress(state);
	}

	@Override
	public void onFolderLoginCancelled(MailBoxFolder folder) {
		getFolderState().setFolderId(0L);
		if (isLaunchedFromPush()) {
			Intent intent = new Intent();
			if (getPortalConfig().isPortalEnabled()) {
				intent.setClass(this, MailPortalActivity.class);
			} else {
				intent.setClass(this, SlideStackActivity.class);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
		}
		finish();
	}

	@Override
	public boolean isCurrentMail(String mailId) {
		return mailId.equals(getCurrentMailId());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterClipListener();
		notifyFragmentsHidden();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getScrollHelper().refresh();
		registerClipListener();
		refreshMailViews();
		if (isLaunchedFromPush()) {
			ResourceHelper.getInstance(getApplicationContext()).refresh();
		}
	}

	@Override
	public int getTopPadding(boolean isEmail) {
		return getResources().getDimensionPixelSize(R.dimen.mailview_header_top_margin);
	}

	@Override
	public void hideFloatingMenu() {
		toolbarPresenter.hide();
	}

	@Override
	public void onMailViewReady(String mailId) {
		if (!tutorialShown) {
			showTutorial();
			tutorialShown = true;
		}
		if (mailId != null) {
			if (mailId.equals(getCurrentMailId())) {
				updateActionButtons();
			}
		}
	}

	private void notifyFragmentsHidden() {
		for (MailViewFragment mailViewFragment : getMailViewFragments()) {
			mailViewFragment.processPendingAction();
		}
	}

	private View getToolbarLayout() {
		return findViewById(R.id.toolbar_layout);
	}

	private void unregisterClipListener() {
		clipboardManager.removePrimaryClipChangedListener(clipChangeListener);
	}

	private void registerClipListener() {
		clipboardManager.addPrimaryClipChangedListener(clipChangeListener);
	}

	/**
	 * Resets the show count only for users who have never swiped. For example, swipes 0 and shows
	 * 10 becomes shows 0. Once any swipe is recorded, the count is left alone.
	 */
	public static void resetTutorialIfNeeded(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		int count = sharedPreferences.getInt("swipe_count", 0);
		if (count == 0) {
			sharedPreferences.edit().putInt("read_tutorial_count", 0).apply();
		}
	}

	/**
	 * Both limits must hold. Swipes 1 and shows 9 gives true, while swipes 2 or shows 10 gives
	 * false.
	 */
	private boolean shouldShowTutorial() {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		return sharedPreferences.getInt("swipe_count", 0) < 2 &&
				sharedPreferences.getInt("read_tutorial_count", 0) < 10;
	}

	@Override
	public boolean tryShowSnackbar(SnackbarParams params) {
		return snackbarManager != null && snackbarManager.tryShowSnackbar(params);
	}

	@Override
	public void showSnackbarUpdates(SnackbarParams accountSnackbarParams, SnackbarParams curMailSnackbarParams) {
		if (snackbarManager != null) {
			snackbarManager.showSnackbarUpdates(accountSnackbarParams, curMailSnackbarParams);
		}
	}

	@Override
	public boolean showSnackbar(SnackbarParams params) {
		if (snackbarManager != null) {
			snackbarManager.showSnackbar(params);
		}
		return snackbarManager != null;
	}

	/**
	 * Reads the actionModeBar field at call time, so it follows the toolbar or the action mode
	 * bar, whichever is bound.
	 */
	public class ReadActionModeCallback extends ToolbarScrollHelper.SimpleStateListener {

		@Override
		public void onStateChanged(boolean isVisible) {
			actionModeBar.setState(isVisible, isVisible);
		}
	}

	/**
	 * SWIPE is the default. BUTTON is the only value that plays the tutorial in onPageSwitched.
	 */
	private enum PageChangeMethod {
		SWIPE,
		BUTTON,
		INTERNAL
	}
}
