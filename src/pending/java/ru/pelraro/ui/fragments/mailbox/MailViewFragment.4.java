/*
 * Shows one mail message: the body is rendered in a WebView, the attachments are listed in an
 * adapter, ad and smart reply slots sit below the letter, and scroll and action analytics are
 * sent. Loaded content reaches setMessageContent, which checks readiness, prepares the WebView,
 * loads the HTML and then shows the footer, banners and ads. updateAttachments builds the
 * attachment list from the same content. Ad parameters and the contact check arrive asynchronously
 * through access events, which run their callbacks against the fragment. Many methods read
 * messageContent, headerInfo and adSlots, so content and header must be set before rendering, menu
 * building or analytics.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.Keep;
import androidx.loader.app.LoaderManager;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import com.my.mail.R;
import com.nobu_games.android.view.web.MailMessageContainer;
import com.nobu_games.android.view.web.MailWebView;
import com.nobu_games.android.view.web.ScrollRegistry;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import ru.pelraro.analytics.MailAppAnalytics;
import ru.pelraro.analytics.MailAppDependencies;
import ru.pelraro.data.entities.AdLocation;
import ru.pelraro.data.entities.AdsProvider;
import ru.pelraro.data.entities.AdvertisingBanner;
import ru.pelraro.data.entities.AdvertisingParameters;
import ru.pelraro.data.entities.Attach;
import ru.pelraro.data.entities.AttachCloudStock;
import ru.pelraro.data.entities.AttachLink;
import ru.pelraro.data.entities.AttachMoney;
import ru.pelraro.data.entities.BannersContent;
import ru.pelraro.data.entities.MailMessageContent;
import ru.pelraro.googlepay.ui.bottomsheet.paymentmethod.PaymentMethodListener;
import ru.pelraro.googlepay.ui.bottomsheet.totalprice.TotalPriceListener;
import ru.pelraro.logic.content.AccessRule;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.AdsManager;
import ru.pelraro.logic.content.AttachTitleFormatter;
import ru.pelraro.logic.content.ContentHolder;
import ru.pelraro.logic.content.DataManager;
import ru.pelraro.logic.content.FragmentAccessEvent;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.logic.event.LoadHeaderInfoEvent;
import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.logic.header.HeaderInfoBuilder;
import ru.pelraro.presenter.mailview.MailViewPresenter;
import ru.pelraro.presenter.toolbar.ToolbarScrollHelper;
import ru.pelraro.ui.CancelMoneyTransactionDialog;
import ru.pelraro.ui.RequestCode;
import ru.pelraro.ui.ToolbarScrollDelegateProvider;
import ru.pelraro.ui.attachmentsgallery.AttachmentGalleryPresenter;
import ru.pelraro.ui.attachmentsgallery.AttachmentIntentHelper;
import ru.pelraro.ui.datepicker.DateTimePicker;
import ru.pelraro.ui.dialogs.ResultDialogFragment;
import ru.pelraro.ui.dialogs.WebViewMenu;
import ru.pelraro.ui.fragments.AbstractWebViewHandlerFragment;
import ru.pelraro.ui.fragments.AttachMoneyViewModel;
import ru.pelraro.ui.fragments.adapter.AttachItemDecoration;
import ru.pelraro.ui.fragments.adapter.AttachLocation;
import ru.pelraro.ui.fragments.adapter.AttachmentsAdapter;
import ru.pelraro.ui.fragments.adapter.BannersAdapter;
import ru.pelraro.ui.fragments.adapter.ReadEmailBannerBinder;
import ru.pelraro.ui.fragments.adapter.metathreads.DrawableTintHelper;
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyController;
import ru.pelraro.ui.fragments.mailbox.menu.MessageMenuBuilder;
import ru.pelraro.ui.fragments.mailbox.menu.MessageMenuController;
import ru.pelraro.ui.fragments.mailbox.plates.PlateController;
import ru.pelraro.ui.fragments.mailbox.plates.moneta.MonetaPresenter;
import ru.pelraro.ui.fragments.mailbox.plates.receipt.ReceiptPresenter;
import ru.pelraro.ui.fragments.mailbox.promodialog.PromoDialog;
import ru.pelraro.ui.fragments.mailbox.pullactions.FooterPlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.HeaderPlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.PlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.ReadyAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.SecondaryPlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.SwitchPlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.TertiaryPlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.TriggerAction;
import ru.pelraro.ui.fragments.settings.BaseSettingsActivity;
import ru.pelraro.ui.fragments.view.MailHeaderView;
import ru.pelraro.ui.reminder.LetterReminderController;
import ru.pelraro.ui.webview.WebEventsInterface;
import ru.pelraro.uikit.view.FontTextView;
import ru.pelraro.uikit.view.Fonts;
import ru.pelraro.util.DarkThemeUtils;
import ru.pelraro.util.DeviceFeatures;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.utils.TypeCasts;
import ru.pelraro.utils.safeutils.PackageManagerUtil;
import ru.pelraro.wallet.entities.AttachMoneyMapper;

/**
 * Logging for this class uses the debug level and tag given here. The many implemented interfaces
 * let the header, footer, plate actions, web bridges, dialogs and payment sheets call back into
 * this one fragment.
 */
@LogConfig(logLevel = Level.D, logTag = "MailViewFragment")
@SuppressLint("ValidFragment")
public class MailViewFragment extends AbstractWebViewHandlerFragment implements AttachmentsAdapter.ItemListener,
		MailWebView.ActionModeListener,
		MailHeaderView.Listener,
		LoaderManager.LoaderCallbacks<String>,
		MessageContentHost,
		MailFooterState.Host,
		MailHeaderListener,
		WebViewContentListener,
		SlotsContainer.Listener,
		FastReplyController.Host,
		SmartReplyHost,
		LoadHeaderInfoEvent.Receiver,
		SwitchPlateAction.SwitchPlateActionHost,
		HeaderPlateAction.HeaderPlateActionHost,
		TertiaryPlateAction.TertiaryPlateActionHost,
		PlateAction.PlateActionHost,
		SecondaryPlateAction.SecondaryPlateActionHost,
		FooterPlateAction.FooterPlateActionHost,
		TriggerAction.TriggerActionHost,
		ReadyAction.ReadyActionHost,
		DateTimePicker.OnDateSelectedListener,
		WebEventsInterface.Listener,
		AmpBridge.Listener,
		WebContentObserver.Listener,
		PromoDialog.Listener,
		MailViewActions,
		PlateController.PlateView,
		PlateController.PlateHost,
		ReceiptPresenter.ReceiptView,
		MonetaPresenter.MonetaView,
		AttachmentGalleryPresenter.AttachmentCallback,
		PaymentMethodListener,
		TotalPriceListener {

	private static final Log log = Log.getLog(MailViewFragment.class);
	/**
	 * Filled from the message content in updateAttachments and added to the adapter list after the
	 * cloud attachments.
	 */
	private Collection<AttachCloudStock> attachCloudStocks;
	/**
	 * Its measured height counts toward the scrollable height in updateMessageViewScroll. It is
	 * made visible only when there are attachments to save.
	 */
	private View mAttachContainer;
	/**
	 * Stays null until updateAttachments finds attachments to save. updateMessageViewScroll
	 * measures the container by hand only when this adapter exists and has items.
	 */
	private AttachmentsAdapter mAttachAdapter;
	private ViewGroup mBodyContainer;
	/**
	 * Supplies the banner view and banner container that showAdBanner places into the DFP slot.
	 */
	private ReadEmailBannerViews bannerSource;
	/**
	 * Binder for the read-email banner. showAdBanner creates it for the banner's current provider.
	 */
	private ReadEmailBannerBinder actionsAdapter;
	/**
	 * Holds the views below the letter, keyed by AdSlot. Slot top and height give the smart reply
	 * centre, and the container height feeds the scroll calculation.
	 */
	private SlotsContainer<AdSlot> adSlots;
	/**
	 * Passed unchanged to the menu builder in createMenuController.
	 */
	private boolean fromLetterExpanded;
	/**
	 * May be null. createMenuController then treats the letter as having no reminder.
	 */
	private LetterReminderController mLetterReminderController;
	private View mHeaderView;
	/**
	 * Only counts as dark theme when scrolling is not locked; see getDarkThemeEnabled.
	 */
	private boolean mDarkThemeAllowed;
	/**
	 * Its visibility, together with being the top fragment, decides whether the category bar
	 * counts as visible.
	 */
	private ViewGroup mBottomContainer2;

	private CommonDataManager dataManager;
	/**
	 * May be null. Scroll analytics and the smart-reply-shown check are then skipped.
	 */
	private AnalyticsEventListener analyticsListener;
	/**
	 * Must be set before rendering or building the menu. Its message id tags the WebView and keys
	 * analytics lookups.
	 */
	private HeaderInfo headerInfo;
	private MailMessageContainer mMessageContainer;
	private MailViewPresenter mPresenter;
	/**
	 * Null until content is loaded. Rendering bails out on null, and updateAttachments reads it
	 * without a check.
	 */
	private MailMessageContent messageContent;
	/**
	 * Starts at INITIALIZATION_STARTED. applyPendingState hands each requested state to the
	 * current one, which decides the effect.
	 */
	private State state = State.INITIALIZATION_STARTED;
	/**
	 * The banner's scroll listener is registered here in showAdBanner.
	 */
	private ScrollRegistry scrollRegistry = new ScrollRegistry();
	/**
	 * Set from the SenderAccessEvent answer and cleared by onContactAdded. Each change redraws the
	 * footer.
	 */
	private boolean contactAdded = false;
	/**
	 * Starts as a controller over an empty map, so there is a non-null value before
	 * createMenuController replaces it with built groups.
	 */
	private MessageMenuController mAttachmentGroups = new MessageMenuController(new HashMap<>());
	/**
	 * Starts as an empty immutable map, so reads never see null before headers are assigned.
	 */
	private Map<String, List<String>> mHeaders = Collections.emptyMap();

	/**
	 * Every slot uses the default delegate except BLANK_FRAME, which uses the blank one.
	 */
	enum AdSlot implements SlotDelegate.Owner {
		SMART_REPLY,
		CARD,
		DFP_AD_BAR,
		BOTTOM_AD_BAR,
		BLANK_FRAME(new SlotDelegate.Blank());

		/**
		 * Fixed per constant at creation. Only BLANK_FRAME gets a non-default delegate.
		 */
		private final SlotDelegate mDelegate;

		AdSlot(SlotDelegate mDelegate) {
			this.mDelegate = mDelegate;
		}

		@Override
		public SlotDelegate getDelegate() {
			return mDelegate;
		}

		/**
		 * Constants without arguments come through here and get a fresh Default delegate each.
		 */
		AdSlot() {
			this(new SlotDelegate.Default());
		}
	}

	/**
	 * Loads advertising parameters through the data manager and then shows the DFP banner it was
	 * created with. It keeps the banner, so the parameters callback knows which one to bind.
	 */
	private static class AdBannerAccessEvent extends FragmentAccessEvent<MailViewFragment, DataManager.AdvertisingParametersCallback> {

		private final AdvertisingBanner mContent;

		AdBannerAccessEvent(MailViewFragment fragment, AdvertisingBanner content) {
			super(fragment);
			this.mContent = content;
		}

		/**
		 * The callback may arrive after the fragment is gone or detached, so the banner is shown
		 * only to a live, added owner.
		 */
		private void onParametersLoaded(AdvertisingParameters parameters) {
			MailViewFragment owner = getOwner();
			if (owner != null && owner.isAdded()) {
				owner.showAdBanner(parameters, mContent);
			}
		}

		/**
		 * Used by the handler from getCallHandler, which binds the fragment given to it. The
		 * banner is shown only when that fragment is still added.
		 */
		private void deliverParameters(MailViewFragment fragment, AdvertisingParameters parameters) {
			if (fragment.isAdded()) {
				fragment.showAdBanner(parameters, mContent);
			}
		}

		@Override
		public void access(ContentHolder holder) throws AccessibilityException {
			// The lambda resolves the owner when the callback runs rather than holding the
			// fragment that started the load.
			getDataManagerOrThrow().loadAdvertisingParameters(parameters -> onParametersLoaded(parameters));
		}

		@Override
		protected DataManager.AdvertisingParametersCallback getCallHandler(MailViewFragment fragment) {
			// The handler captures the fragment passed in and forwards the parameters to
			// deliverParameters.
			return parameters -> deliverParameters(fragment, parameters);
		}
	}

	/**
	 * Asks the data manager whether the sender of the loaded message can be added as a contact,
	 * passing the event itself as the listener. The Boolean answer lands in the fragment's
	 * contactAdded flag.
	 */
	private static class SenderAccessEvent extends FragmentAccessEvent<MailViewFragment, DataManager.BooleanListener> {

		private static final long serialVersionUID = 7225124376663981031L;

		protected SenderAccessEvent(MailViewFragment owner) {
			super(owner);
		}

		public void access(ContentHolder holder) throws AccessibilityException {
			MailViewFragment fragment = getOwnerOrThrow();
			// With no message content loaded, the event completes without asking whether the
			// sender can be added.
			if(fragment.getMessageContent() != null) {
				getDataManagerOrThrow()
						.checkCanAddContact(fragment.getMessageContent().getFrom(), this);
			} else {
				onEventComplete();
			}
		}

		protected DataManager.BooleanListener getCallHandler(MailViewFragment arg) {
			return (value) -> {
				// The footer is redrawn only when the flag actually changes, so repeated identical
				// answers cost nothing.
				if (arg.contactAdded != value) {
					arg.contactAdded = value;
					arg.updateFooter();
				}
			};
		}
	}

	/**
	 * Answers, from the message container's scroll position, whether the toolbar may hide.
	 * Near-top and near-bottom are measured in units of the toolbar's minimum height in pixels.
	 */
	private class ToolbarScrollCondition implements ToolbarScrollHelper.ScrollCondition {

		/**
		 * Read from resources on every call, so it follows the current configuration.
		 */
		private int getToolbarHeight(Context context) {
			return context.getResources().getDimensionPixelSize(R.dimen.toolbar_min_height);
		}

		@Override
		public boolean canHideToolbar() {
			// && binds tighter than ||. The toolbar may hide whenever another fragment is on top;
			// for the top fragment, it may hide only when the scroll is away from both ends.
			return !isTopFragment() || !isNearTop() && !isNearBottom();
		}

		public boolean isNearBottom() {
			// True within one toolbar height of the end. For example, with a max scroll of 2000
			// and a toolbar of 56 px, this holds once the scroll passes 1944.
			return mMessageContainer.getMaxScrollContainerY() - getToolbarHeight(mMessageContainer.getContext())
					< mMessageContainer.getScrollContainerY();
		}

		/**
		 * True inside the first toolbar height of scroll. For example, with a 56 px toolbar, a
		 * scroll of 40 is near the top and a scroll of 60 is not.
		 */
		public boolean isNearTop() {
			return mMessageContainer.getScrollContainerY() < getToolbarHeight(mMessageContainer.getContext());
		}
	}

	/**
	 * Turns a WebView hit, given its URL and hit type, into a bare email address. It returns null
	 * when the hit carries none.
	 */
	private static String extractMailAddress(String url, int type) {
		// A hit on an email link already carries the bare address, so it is returned unchanged.
		if (url != null && type == WebView.HitTestResult.EMAIL_TYPE) {
			return url;
		}
		if (isWebLinkOfType(url, type)) {
			// For web links, only a mailto URL yields an address; the "mailto:" prefix is stripped
			// so callers get just the address. Any other case returns null.
			String mailAddress = MailWebViewHelper.findMailtoUrl(url);
			if (mailAddress != null) {
				// The 7-character prefix is cut off by length, so a mailto URL of 27 characters
				// yields the 20 characters after it.
				return mailAddress.substring("mailto:".length());
			}
		}
		return null;
	}

	/**
	 * Results come back through the LoaderCallbacks<String> methods this fragment implements.
	 */
	private void restartContentLoader() {
		// restartLoader drops any earlier load under id 7 and starts a fresh one, with this
		// fragment receiving the callbacks.
		getLoaderManager().restartLoader(7, null, this);
	}

	/**
	 * Derives the maximum scroll of the whole message view from the WebView body height plus the
	 * views around it, then sends scroll analytics with the current scroll position.
	 */
	private void updateMessageViewScroll(int bodyHeight) {
		// A zero or negative body height means layout has not happened yet, so no scroll analytics
		// are sent.
		if (analyticsListener == null || bodyHeight <= 0) {
			log.d("mAnalyticsEventListener is null object or MessageContainer height less zero");
			return;
		}

		// The attachment container may not have been measured yet. It is measured by hand only
		// when the adapter has items, so an empty list adds 0 to the height.
		if (mAttachAdapter != null && mAttachAdapter.getItemCount() > 0) {
			if (mAttachContainer.getMeasuredHeight() == 0) {
				View parent = (View) mAttachContainer.getParent();
				// AT_MOST with half of Integer.MAX_VALUE lets the container take its natural
				// height. The shift keeps the size within the bits a MeasureSpec can hold next to
				// its mode.
				mAttachContainer.measure(
						View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.AT_MOST),
						View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 1, View.MeasureSpec.AT_MOST));
			}
		}
		// Height the container can scroll beyond the body. For example, attachments 200 + body
		// container 1000 + ad slots 300 - container 1500 = 0; with bodyHeight 800, maxScroll is
		// 800. A negative total is clamped to 0 below.
		int scrollableHeight = mAttachContainer.getMeasuredHeight()
				+ mBodyContainer.getHeight()
				+ adSlots.getContainerView().getHeight()
				- mMessageContainer.getHeight();
		int maxScroll = Math.max(0, bodyHeight + scrollableHeight);
		// The current scroll is read from the container itself, not from the WebView, because the
		// container holds the attachments, body and slots.
		int scroll = mMessageContainer.getScrollContainerY();
		sendScrollEvents(scroll, maxScroll);
	}

	/**
	 * Adds copy, send and find items for an email hit. Each item carries the URL and hit type, so
	 * the handler can act on the address.
	 */
	private void addEmailMenuItems(WebViewMenu.Builder menu, String url, int type) {
		menu.addItem(R.id.action_email_copy, R.string.action_email_copy, url, type);
		menu.addItem(R.id.action_email_send, R.string.action_email_send, url, type);
		menu.addItem(R.id.action_email_find, R.string.action_email_find, url, type);
	}

	/**
	 * Records an open for the banner's current provider at the given placement type through the
	 * ads manager.
	 */
	private void trackBannerClick(BannersAdapter.BannerHolder banner, AdLocation.Type placementType) {
		dataManager.getAdsManager().onLocation(placementType)
				.onProvider(banner.getBanner().getCurrentProvider())
				.open().track();
	}

	/**
	 * Both events get the same scroll and maximum. Each one decides on its own whether to send.
	 */
	private void sendScrollEvents(int scroll, int maxScroll) {
		ScrollAnalyticsEvent.MESSAGE_VIEW_SCROLL.sendEventIfNeeded(scroll, maxScroll, this);
		ScrollAnalyticsEvent.MESSAGE_VIEW_SMART_REPLY_SHOWN.sendEventIfNeeded(scroll, maxScroll, this);
	}

	/**
	 * Combines the loaded message content with the current headerInfo, which may be null at this
	 * point.
	 */
	private HeaderInfo buildHeaderInfo(MailMessageContent messageContent) {
		return HeaderInfoBuilder.build(messageContent, headerInfo);
	}

	/**
	 * For example, a 56 px button, a 16 px margin and 24 px of ad padding give 56 + 32 + 24 = 112.
	 */
	private int getBottomPaddingPx() {
		// Bottom padding leaves room for the floating button plus its margin on both sides (hence
		// * 2), and for the extra ad padding below the letter.
		return getResources().getDimensionPixelSize(R.dimen.fab_size_normal)
				+ getResources().getDimensionPixelSize(R.dimen.reply_menu_margin) * 2
				+ getResources().getDimensionPixelSize(R.dimen.ads_in_letter_bottom_padding);
	}

	/**
	 * Only a banner with a DFP provider is shown. The access processor runs the event that loads
	 * ad parameters and, later, binds the banner.
	 */
	private void showMessageBanner(BannersContent content) {
		AdvertisingBanner banner = findDfpBanner(content);
		if (banner != null) {
			AdBannerAccessEvent accessEvent = new AdBannerAccessEvent(this, banner);
			getAccessProcessor().process(accessEvent);
		}
	}

	/**
	 * The open is always reported with the stage and visibility flags. The stage-specific event is
	 * added only during the smart reply stage.
	 */
	private void trackSmartReplyOpened() {
		Context context = getContext();
		MailAppAnalytics analytics = MailAppDependencies.analytics(context);
		analytics.messageViewMessageWithSmartReplyOpened(isSmartReplyStage(), isSmartReplyVisible());
		if (isSmartReplyStage()) {
			analytics.messageViewMessageWithSmartReplyOpenedStage(isSmartReplyVisible());
		}
	}

	/**
	 * The current state receives this fragment and the requested state, and the current state
	 * alone decides what happens.
	 */
	private void applyPendingState(State state) {
		log.d("Apply pending state " + state + " this = " + this);
		this.state.applyPendingState(this, state);
	}

	private int getSmartReplyCenter() {
		// Vertical centre of the smart reply slot, e.g. top 1200 and height 100 give 1250.
		return adSlots.getSlotTop(AdSlot.SMART_REPLY) + adSlots.getSlotHeight(AdSlot.SMART_REPLY) / 2;
	}

	private MessageMenuController createMenuController() {
		Activity activity = getLifecycleActivity();
		// No menu can be built before the activity is attached or the header is known; null is
		// returned then. On success, invalidateOptionsMenu makes the activity rebuild its menu
		// from the new groups.
		if (activity == null || headerInfo == null) {
			return null;
		}
		boolean hasReminder = mLetterReminderController != null && mLetterReminderController.hasReminder();
		// The menu is built from the reminder flag, the dark theme and the scroll lock as they are
		// at this moment, so it must be rebuilt when any of them changes.
		mAttachmentGroups = new MessageMenuBuilder(activity).build(headerInfo, messageContent, fromLetterExpanded, hasReminder, getDarkThemeEnabled(), isScrollLocked());
		activity.invalidateOptionsMenu();
		return mAttachmentGroups;
	}

	private void showAdBanner(AdvertisingParameters advertisingParameters, AdvertisingBanner banner) {
		// The banner is bound only while no banner adapter exists, so a repeated parameters
		// callback does not add a second banner view or scroll listener.
		if (!hasAdapter()) {
			adSlots.putView(bannerSource.getBannerView(), AdSlot.DFP_AD_BAR);
			// The binder comes from the factory of the provider type that findDfpBanner left
			// current, so it matches the DFP provider.
			actionsAdapter = banner.getCurrentProvider().getType().getBinderFactory()
					.createReadEmailBannerBinder(getContext(), banner);
			actionsAdapter.bind(advertisingParameters);
			// The config targets the banner container and the slots, with header parameters added
			// by addHeaderParams.
			actionsAdapter.applyConfig(addHeaderParams(ReadEmailBannerBinder.Config.forContainer(bannerSource.getBannerContainer()).withSlots(adSlots)));
			// Registers a listener wrapping the banner's view under the ITALIA_AD position, so
			// container scrolls reach the banner.
			scrollRegistry.register(ScrollRegistry.Position.ITALIA_AD, new ScrollActionListener(actionsAdapter.getView()));

			// Padding below the slots keeps the last banner clear of the floating reply button.
			adSlots.setBottomPadding(getBottomPaddingPx());
		}
	}

	/**
	 * Sends the leave event with the account, message id and time, then marks the message viewed
	 * with the same time.
	 */
	private void trackMessageLeave(long time) {
		MailAppDependencies.analytics(getAppContext2()).messageLeave(getAccount(), getMailMessageId2(), time);
		markMessageViewed(time);
	}

	// Looked up by name, hence @Keep.
	@Keep
	private boolean getDarkThemeEnabled() {
		// Dark theme is reported off while scrolling is locked, even when allowed.
		return mDarkThemeAllowed && !isScrollLocked();
	}

	// Looked up by name, hence @Keep.
	@Keep
	private String getNightModeSetting() {
		DarkThemeUtils themeUtils = new DarkThemeUtils(getContext());
		DarkThemeUtils.DarkThemeSetting setting = themeUtils.getSetting();
		// Only LIGHT and DARK map to their own strings; every other setting is reported as
		// "system".
		if (setting == DarkThemeUtils.DarkThemeSetting.LIGHT) {
			return "light";
		} else if (setting == DarkThemeUtils.DarkThemeSetting.DARK) {
			return "dark";
		} else {
			return "system";
		}
	}

	// Looked up by name, hence @Keep.
	@Keep
	private boolean hasHtmlThumbnail() {
		MailMessageContent content = getMessageContent();
		if (content != null) {
			// True on the first attachment with non-empty thumbnail HTML; false when the content
			// is null or no attachment has one.
			for (Attach attach : content.getAttachList()) {
				if (!TextUtils.isEmpty(attach.getThumbnailHtml())) {
					return true;
				}
			}
		}
		return false;
	}


	/**
	 * The money attachments are stored before the adapter update, so the update sees them.
	 */
	private void applyAttachMoney(Collection<AttachMoney> attachMoney) {
		setAttachMoney(attachMoney);
		updateAttachAdapter();
	}

	/**
	 * Reports a reply that did not use smart reply, with the stage, voice input and quoted-message
	 * flags.
	 */
	private void trackReplyWithoutSmartReply(boolean voiceInput, boolean isWithQuotedMessage) {
		MailAppDependencies.analytics(getContext()).replyWithoutSmartReply(isSmartReplyStage(), voiceInput, isWithQuotedMessage);
	}

	/**
	 * True only when smart reply is shown and the listener has already recorded the shown event
	 * for this message id.
	 */
	private boolean wasSmartReplyShown() {
		// headerInfo must be non-null whenever smart reply is shown and the listener exists.
		if (isSmartReplyShown() && analyticsListener != null) {
			String mailMessageId = headerInfo.getMailMessageId();
			return analyticsListener.isEventHappened(AnalyticEventId.MESSAGE_VIEW_SMART_REPLY_SHOWN, mailMessageId);
		}
		return false;
	}

	/**
	 * Searches only content placed at the MESSAGE location. The first banner with a DFP provider
	 * wins; otherwise the result is null.
	 */
	private AdvertisingBanner findDfpBanner(BannersContent bannersContent) {
		if (bannersContent.getLocation().getType() == AdLocation.Type.MESSAGE) {
			for (AdvertisingBanner banner : bannersContent.getBanners()) {
				// The do-while checks the banner's current provider before advancing, so every
				// provider is tested, including the first. Since moveToNext advances the banner
				// itself, a banner that is returned is left pointing at its DFP provider, which
				// showAdBanner then reads through getCurrentProvider.
				do {
					if (banner.getCurrentProvider() != null && banner.getCurrentProvider().getType() == AdsProvider.Type.GOOGLE_DFP) {
						return banner;
					}
				} while (banner.moveToNext());
			}
		}

		return null;
	}

	/**
	 * The ads manager decides for the READ_EMAIL screen whether this content may be shown.
	 */
	private boolean shouldShowBanners(BannersContent content) {
		return dataManager.getAdsManager().shouldShow(AdsManager.Screen.READ_EMAIL, content);
	}

	private void trackContactTap() {
		MailAppDependencies.analytics(getContext()).messageAction("contactTap");
	}

	// Looked up by name, hence @Keep.
	@Keep
	private boolean isThreadEnabled() {
		return BaseSettingsActivity.isThreadEnabled(getLifecycleActivity());
	}

	/**
	 * Binds the category icon, title font, caps and colour, and an optional switch icon. The
	 * switch, when shown, and the whole view each get their own PlateClickListener.
	 */
	private void bindCategoryView(View view, int iconResId, int iconColorResId, int titleResId, boolean isBoldTitle, boolean isTitleAllCaps, int titleColorResId, int switchIconResId, int switchIconColorResId) {
		ImageView imageView = (ImageView) view.findViewById(R.id.category_icon);
		// mutate() gives this view its own drawable state, so tinting does not change other users
		// of the same resource.
		Drawable drawable = VectorDrawableCompat.create(getResources(), iconResId, null).mutate();
		DrawableTintHelper.tint(drawable, iconColorResId);
		imageView.setImageDrawable(drawable);

		FontTextView title = (FontTextView) view.findViewById(R.id.category_name);
		title.setText(titleResId);

		if (isBoldTitle) {
			title.applyFont(FontTextView.fontOf(Fonts.FONT_ROBOTO_MEDIUM));
		} else {
			title.applyFont(FontTextView.fontOf(Fonts.ROBOTO_REGULAR_TTF));
		}
		title.setAllCaps(isTitleAllCaps);
		title.setTextColor(titleColorResId);

		ImageView imageSwitch = (ImageView) view.findViewById(R.id.category_switch);
		// -1 means no switch icon; the switch is then hidden entirely.
		if (switchIconResId != -1) {
			imageSwitch.setVisibility(View.VISIBLE);
			Drawable switchDrawable = VectorDrawableCompat.create(getResources(), switchIconResId, null).mutate();
			DrawableTintHelper.tint(switchDrawable, switchIconColorResId);
			imageSwitch.setImageDrawable(switchDrawable);
			imageSwitch.setClickable(true);
			imageSwitch.setOnClickListener(new PlateClickListener());
		} else {
			imageSwitch.setVisibility(View.GONE);
		}

		view.setOnClickListener(new PlateClickListener());
	}

	private boolean isContactsEnabled() {
		// The user setting enables contacts on its own; otherwise the configuration decides.
		if (BaseSettingsActivity.isContactsSettingEnabled(getLifecycleActivity())) {
			return true;
		}
		return getConfiguration().isContactsEnabled();
	}

	private void trackContactLongTap() {
		MailAppDependencies.analytics(getContext()).messageAction("contactLongTap");
	}

	/**
	 * The return type is a boxed Boolean, but the value is never null. It is true only for the top
	 * fragment with a visible bottom container.
	 */
	private Boolean isCategoryBarVisible() {
		return isTopFragment() && (mBottomContainer2.getVisibility() == View.VISIBLE);
	}

	private void onContactAdded() {
		// The flag is cleared and the footer redrawn before the success is tracked.
		contactAdded = false;
		updateFooter();
		MailAppDependencies.analytics(getContext()).addContactDialogueAction("AddSuccess");
	}

	private boolean canInsertContact() {
		Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
		intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);

		// False when no installed app can handle inserting or editing a contact.
		return PackageManagerUtil.from(getLifecycleActivity()).resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
				.withDefault(null)
				.get() != null;
	}

	/**
	 * Looks the dialog up by tag in the bottom container. A view that is not found or not visible
	 * counts as not visible.
	 */
	private boolean isCategoryDialogVisible() {
		View dialogView = mBottomContainer.findViewWithTag("CHANGE_CATEGORY_DLG");
		return dialogView != null && dialogView.getVisibility() == View.VISIBLE;
	}

	private void setMessageContent(String body) {
		// Rendering needs the fragment to be added, a WebView and loaded content. When any is
		// missing, the call only reports which ones to analytics.
		if (isNotReadyForRendering()) {
			return;
		}
		log.d("Setting message content to the WebView");
		try {
			// Cache and history are cleared so nothing from the previously shown message survives;
			// the tag ties the WebView to this message id.
			mWebView.clearCache(true);
			mWebView.clearHistory();
			mWebView.setTag(headerInfo.getMailMessageId());

			// The WebView is set up from the message content before the HTML loads. onDone is
			// posted to the handler, so its work runs on the handler's thread rather than inside
			// the load callback.
			initWebView(mWebView, messageContent, new WebContentSource(messageContent), new MailWebViewHelper.LoadListener() {
				@Override
				public void onDone() {
					handler.post(new Runnable() {
						public void run() {
							onAmpLoadingError();
						}
					});
				}
			});
			// Inline content is checked after setup and before the body is loaded.
			checkInlineContent();

			loadHtml(body);
			mWebView.refreshDrawableState();
		} catch (RuntimeException e) {
			log.e("Web view init error on content ready", e);
			onWebViewInitError();
		}

		// In AMP mode the message view is not shown here.
		if (!isAmpMode) {
			showMessageView();
		}
		// The footer, ads and banners are updated whether or not the WebView setup failed.
		updateFooter();

		showReadEmailAd();
		showReadMsgBanners();
		showSecondaryBanner();
		// On tablets the sender's contact is opened together with the message.
		if (DeviceFeatures.isTablet()) {
			openSenderContact();
		}
	}

	private void showCancelTransactionDialog(AttachMoneyViewModel model) {
		ResultDialogFragment dialog = CancelMoneyTransactionDialog.newInstance(model.getId(), "SENT");
		// The dialog's result comes back to this fragment under the CANCEL_TRANSACTION request
		// code.
		dialog.setResultTarget(this, RequestCode.CANCEL_TRANSACTION);
		// commitAllowingStateLoss lets the dialog be added even after state was saved; such a
		// dialog may not survive a restore.
		getFragmentManager().beginTransaction()
				.add(dialog, "cancel_money")
				.commitAllowingStateLoss();
	}

	/**
	 * Asks the data manager for folder permission on the header's folder id. This needs headerInfo
	 * to be available.
	 */
	private boolean checkFolderAllowed() {
		return dataManager.hasPermission(AccessRule.FOLDER,
				new AccessRule.FolderParam[]{new AccessRule.FolderParam(getContext(), getHeaderInfo2().getFolderId())});
	}

	private void setAttachLinks(Collection<AttachLink> attaches) {
		this.attachLinks = attaches;
	}

	/**
	 * All three conditions are computed before combining, so analytics gets every failing reason
	 * and not just the first.
	 */
	private boolean isNotReadyForRendering() {
		final boolean inActive = !isAdded();
		final boolean noWebView = mWebView == null;
		final boolean noContent = messageContent == null;
		final boolean result = inActive || noWebView || noContent;
		if (result) {
			MailAppDependencies.analytics(getContext()).onMailViewNotReadyForRendering(inActive, noWebView, noContent);
		}
		return result;
	}

	private ToolbarScrollHelper.Controller getDelegateFor(final Activity activity) {
		// The hosting activity must provide ToolbarScrollDelegateProvider.
		return TypeCasts.cast(activity, ToolbarScrollDelegateProvider.class).getToolbarScrollController();
	}

	/**
	 * Saves the attachment as attach.png to a fresh temporary URI through a SaveImageEvent. The
	 * OPEN action then builds the intent for that URI.
	 */
	private void openAttachment(String attachUrl) {
		Context context = getContext();
		// Without a context (detached fragment), the attachment is not opened.
		if(context == null) {
			return;
		}
		Uri uri = AttachUriFactory.createTempUri(context);
		SaveImageEvent event = new SaveImageEvent(this, attachUrl, uri, "attach.png");
		event.setAction(AttachmentAction.OPEN);
		getAccessProcessor().process(event);

	}

	private void setAttachMoney(Collection<AttachMoney> attaches) {
		this.moneyAttaches = attaches;
	}

	/**
	 * True only when the activity's current fragment is this very instance.
	 */
	private boolean isTopFragment() {
		return getActivityFragment() == this;
	}

	/**
	 * Works like openAttachment, but the SHARE action turns the saved file into a share intent.
	 */
	private void shareAttachment(String attachUrl) {
		Context context = getContext();
		// Without a context (detached fragment), nothing is shared.
		if(context == null) {
			return;
		}
		Uri uri = AttachUriFactory.createTempUri(context);
		SaveImageEvent event = new SaveImageEvent(this, attachUrl, uri, "attach.png");
		event.setAction(AttachmentAction.SHARE);
		getAccessProcessor().process(event);
	}

	/**
	 * Copies the attachment collections out of the message content. When any attachment can be
	 * saved, it builds a new adapter over them and shows the list; otherwise it hides the list.
	 */
	private void updateAttachments() {
		// messageContent must be non-null here.
		attachCount = messageContent.getAttachCount();
		attachments = messageContent.getAttachList(Attach.Disposition.ATTACHMENT);
		setAttachLinks(messageContent.getAttachLinksList());
		attachClouds = messageContent.getAttachmentsCloud();
		attachCloudStocks = messageContent.getAttachmentsCloudStock();
		setAttachMoney(messageContent.getAttachMoney());
		mailMessageId = messageContent.getFrom();
		logAttachmentState();
		if (hasAttachesToSave()) {
			mAttachList.setVisibility(View.VISIBLE);
			mAttachList.setItemAnimator(new SimpleAnimation());
			mAttachList.addItemDecoration(new AttachItemDecoration(getLifecycleActivity()));

			// Adapter order is attachments, links, clouds, cloud stocks, then money attachments
			// mapped to their view form.
			List attaches = new ArrayList<>();
			attaches.addAll(attachments);
			if (!attachLinks.isEmpty()) {
				attaches.addAll(attachLinks);
				// Links are loaded only when the first link still lacks a file id.
				if (!firstLinkHasFileId()) {
					loadAttachLinks();
				}
			}
			// If some money attachments were skipped, the header info is reloaded.
			if (hasSkippedMoneyAttaches()) {
				loadHeaderInfo();
			}
			attaches.addAll(attachClouds);
			attaches.addAll(attachCloudStocks);
			// allAttaches extends attaches with the mapped money items, while the title formatter
			// receives only attaches.
			List allAttaches = new ArrayList<>();
			allAttaches.addAll(attaches);
			allAttaches.addAll(AttachMoneyMapper.map(moneyAttaches));
			// The adapter is created with the account name from the header info, this fragment as
			// the item listener, and the MAIL_READ location.
			mAttachAdapter = new AttachmentsAdapter(getLifecycleActivity(), allAttaches, getHeaderInfo2().getAccountName(), this, attachActionListener, AttachLocation.MAIL_READ);
			mAttachList.setAdapter(mAttachAdapter);

			mAttachContainer.setVisibility(View.VISIBLE);

			// The title count includes money attachments, e.g. 3 regular items + 2 money items
			// give 5.
			mSubjectView.setText(AttachTitleFormatter.format(requireContext(), attaches.size() + moneyAttaches.size(), attaches));
		} else {
			mAttachList.setVisibility(View.GONE);
		}
	}

	/**
	 * Counts as visible only when smart reply is shown and the default reply is active.
	 */
	private boolean isSmartReplyVisible() {
		return isSmartReplyShown() && isDefaultReply;
	}

	/**
	 * NONE yields no intent; SHARE and OPEN build one for the saved file's URI.
	 */
	private enum AttachmentAction {
		NONE {
			@Override
			Intent perform(AttachmentIntentHelper helper, Uri uri) {
				return null;
			}
		},
		SHARE {
			@Override
			Intent perform(AttachmentIntentHelper helper, Uri uri) {
				return helper.createShareIntent(uri);
			}
		},
		OPEN {
			@Override
			Intent perform(AttachmentIntentHelper helper, Uri uri) {
				return helper.createOpenIntent(uri);
			}
		};

		/**
		 * Each constant builds its own intent from the helper and the saved file's URI; callers
		 * must allow for a null result from NONE.
		 */
		abstract Intent perform(AttachmentIntentHelper helper, Uri uri);
	}
}
