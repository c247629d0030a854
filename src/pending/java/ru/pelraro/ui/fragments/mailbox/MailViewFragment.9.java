/*
 * Shows a single mail message: it builds the header views and a WebView inside a
 * MailMessageContainer, then reacts to callbacks from the page, header, actions, plates and
 * footer. Work that needs the data layer is wrapped in FragmentAccessEvent subclasses and queued
 * through getAccessProcessor(). Each event's call handler writes the result back into the fragment
 * it was given. The order matters: headerInfo must be bound before onCreateContentView runs,
 * because that method and several later ones read it without a null check. onCreateContentView
 * also creates adSlots and messageContainer, which the footer, scroll and smart-reply callbacks
 * rely on afterwards.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.my.mail.R;
import com.nobu_games.android.view.web.MailMessageContainer;
import com.nobu_games.android.view.web.MailWebView;
import com.nobu_games.android.view.web.ScrollRegistry;

import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import ru.pelraro.analytics.MailAppDependencies;
import ru.pelraro.config.ConfigLocator;
import ru.pelraro.config.Configuration;
import ru.pelraro.data.entities.AttachCloudStock;
import ru.pelraro.data.entities.BannersContent;
import ru.pelraro.data.entities.MailMessageContent;
import ru.pelraro.data.entities.SmartReply;
import ru.pelraro.data.entities.SmartReplyInfo;
import ru.pelraro.googlepay.ui.bottomsheet.paymentmethod.PaymentMethodListener;
import ru.pelraro.googlepay.ui.bottomsheet.totalprice.TotalPriceListener;
import ru.pelraro.logic.cmd.MarkOperation;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.AttachInformation;
import ru.pelraro.logic.content.AttachLocator;
import ru.pelraro.logic.content.ContentHolder;
import ru.pelraro.logic.content.FragmentAccessEvent;
import ru.pelraro.logic.content.Recoverable;
import ru.pelraro.logic.content.CompletedListener;
import ru.pelraro.logic.content.listeners.ContactCheckListener;
import ru.pelraro.logic.content.ContentListener;
import ru.pelraro.logic.content.ProfilesCompletedListener;
import ru.pelraro.logic.event.LoadHeaderInfoEvent;
import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.toolbar.scroll.ToolbarScrollHelper;
import ru.pelraro.ui.attachmentsgallery.AttachmentIntentFactory;
import ru.pelraro.ui.attachmentsgallery.AttachmentsGalleryController;
import ru.pelraro.ui.datepicker.ReminderDatePicker;
import ru.pelraro.ui.fragments.AbstractWebViewHandlerFragment;
import ru.pelraro.ui.fragments.adapter.MailAdapter;
import ru.pelraro.ui.fragments.adapter.SmartReplyTracker;
import ru.pelraro.ui.fragments.mailbox.actions.ArchiveAction;
import ru.pelraro.ui.fragments.mailbox.actions.DeleteAction;
import ru.pelraro.ui.fragments.mailbox.actions.FlagAction;
import ru.pelraro.ui.fragments.mailbox.actions.ForwardAction;
import ru.pelraro.ui.fragments.mailbox.actions.MoveAction;
import ru.pelraro.ui.fragments.mailbox.actions.ReadStateAction;
import ru.pelraro.ui.fragments.mailbox.actions.ReplyAction;
import ru.pelraro.ui.fragments.mailbox.actions.SpamAction;
import ru.pelraro.ui.fragments.mailbox.category.CategoryViewModel;
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyController;
import ru.pelraro.ui.fragments.mailbox.plates.PlateController;
import ru.pelraro.ui.fragments.mailbox.plates.moneta.MonetaPresenter;
import ru.pelraro.ui.fragments.mailbox.plates.receipt.ReceiptPresenter;
import ru.pelraro.ui.fragments.mailbox.plates.taxi.PlateSwitch;
import ru.pelraro.ui.fragments.mailbox.promodialog.PromoDialogController;
import ru.pelraro.ui.fragments.view.BannerItem;
import ru.pelraro.ui.fragments.view.HeaderBlockView;
import ru.pelraro.ui.fragments.view.toolbar.base.ToolbarManagerHost;
import ru.pelraro.ui.webview.WebEventsInterface;
import ru.pelraro.uikit.view.CheckableImageView;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.util.message.MessageContentAction;
import ru.pelraro.util.message.MessageContentHelper;
import ru.pelraro.util.toast.AppToast;
import ru.pelraro.utils.TypeCasts;
import ru.pelraro.view.letterview.LetterView;

/**
 * One instance is the listener for all of these interfaces, so web, header, action, plate and
 * payment callbacks all land here. Many of them only forward to helpers or state kept by
 * AbstractWebViewHandlerFragment.
 */
@LogConfig(logLevel = Level.D, logTag = "MailViewFragment")
@SuppressLint("ValidFragment")
public class MailViewFragment extends AbstractWebViewHandlerFragment implements MailAdapter.Callback,
		MailWebView.ActionModeListener,
		HeaderBlockView.Listener,
		LoaderManager.LoaderCallbacks<String>,
		MailContentListener, MailFooterState.Listener, MessageHeaderListener, MessageBodyListener,
		FooterSlotsController.Host, FastReplyController.Listener,
		MessageMenuListener, LoadHeaderInfoEvent.Callback,
		ReadStateAction.Listener,
		FlagAction.Listener,
		MoveAction.Listener,
		ArchiveAction.Listener,
		DeleteAction.Listener,
		SpamAction.Listener,
		ForwardAction.Listener,
		ReplyAction.Listener,
		ReminderDatePicker.DateListener,
		WebEventsInterface.Listener,
		AmpBridge.Listener,
		ReminderPlate.Listener,
		PromoDialogController.Listener,
		CategoryPlateListener,
		             PlateController.Listener,
		             PlateController.Host,
		ReceiptPresenter.Listener,
		MonetaPresenter.Listener,
		AttachmentsGalleryController.AttachmentCallback, PaymentMethodListener, TotalPriceListener {

	/**
	 * Lets code carry a recipient role as a value and look up the matching LetterView on a
	 * fragment only when it is needed. LoadRecipientsEvent relies on this because it keeps the
	 * role, not a view reference.
	 */
	protected enum LetterViewType {
		TO {
			@Override
			public LetterView getView(MailViewFragment source) {
				return source.getLetterView();
			}
		},
		FROM {
			@Override
			public LetterView getView(MailViewFragment source) {
				return source.getFromLetterView();
			}
		},
		CC {
			@Override
			public LetterView getView(MailViewFragment source) {
				return source.getCcLetterView();
			}
		};

		public abstract LetterView getView(MailViewFragment source);
	}

	/**
	 * Keys for the FooterSlotsController created in onCreateContentView. Each constant carries its
	 * own AdSlotDelegate: BLANK_FRAME gets a Blank delegate, and every other constant gets a fresh
	 * Default one.
	 */
	enum AdSlot implements AdSlotDelegate.Provider {
		SMART_REPLY, CARD, DFP_AD_BAR, BOTTOM_AD_BAR, BLANK_FRAME(new AdSlotDelegate.Blank());
		/**
		 * Fixed when the enum is initialised and never reassigned, so each constant keeps one
		 * delegate for the life of the process.
		 */
		private final AdSlotDelegate mDelegate;

		AdSlot(AdSlotDelegate delegate) {
			mDelegate = delegate;
		}

		/**
		 * Chains to the delegate constructor, so every constant declared without arguments gets
		 * its own AdSlotDelegate.Default.
		 */
		AdSlot() {
			this(new AdSlotDelegate.Default());
		}

		@Override
		public AdSlotDelegate getDelegate() {
			return mDelegate;
		}
	}

	/**
	 * Turns an attachment Uri into an Intent through the factory. NONE yields null rather than an
	 * Intent, so any code that starts the result needs a null check.
	 */
	private enum AttachmentAction {
		NONE {
			@Override
			Intent perform(AttachmentIntentFactory target, Uri uri) {
				return null;
			}
		},
		SHARE {
			@Override
			Intent perform(AttachmentIntentFactory target, Uri uri) {
				return target.createShareIntent(uri);
			}
		},
		OPEN {
			@Override
			Intent perform(AttachmentIntentFactory target, Uri uri) {
				return target.createOpenIntent(uri);
			}
		};

		abstract Intent perform(AttachmentIntentFactory target, Uri uri);
	}

	private static final Log log = Log.getLog(MailViewFragment.class);

	private MailMessageContent messageContent;
	private MailWebView webView;
	private MailMessageContainer messageContainer;
	/**
	 * Taken from the first smart reply's default flag each time smart replies load. It keeps its
	 * last value when a later list is empty.
	 */
	private boolean isDefaultReply = false;
	/**
	 * Last answer from CheckContactEvent. The handler compares against it so onContactStateChanged
	 * fires only on a real change.
	 */
	private boolean contactAdded = false;
	private View attachContainer;
	/**
	 * Replaced with a new tracker on every non-empty smart-reply load. It is null until the first
	 * one arrives.
	 */
	private SmartReplyTracker<MailViewFragment> adapterListener;
	/**
	 * Latch for onContentHeightKnown: once true, later height reports skip openMessageBody.
	 */
	private boolean hasReportedHeight = false;
	private PlateSwitch platesController;
	private MessageContentHelper messageContentHelper;
	private FooterSlotsController<AdSlot> adSlots;
	private Collection<AttachCloudStock> attachCloudStocks;
	/**
	 * Attached to the enter_password view inside the access-denied block in onCreateContentView.
	 */
	private View.OnClickListener showImagesClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			requestPassword(true);
		}
	};

	private View attachmentsPlaceholder;
	/**
	 * Attached to loadingView. Analytics is reported with the current preference settings before
	 * images are shown, so the event is logged even if showImages fails.
	 */
	private View.OnClickListener showImagesButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MailAppDependencies.analytics(getContext()).showImagesBtnPressed(getPreferenceSettings().toString());
			imageLoader.showImages();
		}
	};
	/**
	 * Read directly by markAsReadIfNew, openAttachment and onCreateContentView. Only
	 * getMailMessageId2 and getThreadId tolerate null.
	 */
	private HeaderInfo headerInfo;

	/**
	 * Asks the data manager whether the current sender is a known contact and stores the answer in
	 * contactAdded. The fixed serialVersionUID keeps serialized events of this class compatible
	 * while its fields stay the same.
	 */
	private static class CheckContactEvent extends FragmentAccessEvent<MailViewFragment, ContactCheckListener> {
		private static final long serialVersionUID = 7225124376663981031L;

		protected CheckContactEvent(MailViewFragment fragment) {
			super(fragment);
		}

		@Override
		public void access(ContentHolder contentHolder) throws AccessibilityException {
			MailViewFragment fragment = getOwnerOrThrow();
			// With no loaded content there is nothing to check, so the event is completed at once
			// instead of being left pending.
			if (fragment.getCurrentMessageContent() != null) {
				// The event itself is passed as the callback object for the check.
				getDataManagerOrThrow().checkContact(fragment.getCurrentMessageContent().getFrom(), this);
			} else {
				onEventComplete();
			}
		}

		@Override
		protected ContactCheckListener getCallHandler(final MailViewFragment fragment) {
			return new ContactCheckListener() {
				@Override
				public void onChecked(boolean isContact) {
					// The header is refreshed only when the contact state actually flips, so
					// repeated checks with the same answer do nothing visible.
					if (fragment.contactAdded != isContact) {
						fragment.contactAdded = isContact;
						fragment.onContactStateChanged();
					}
				}
			};
		}
	}

	/**
	 * Loads profiles for an address string and fills the LetterView of the given role with the
	 * returned contacts.
	 */
	private static class LoadRecipientsEvent extends FragmentAccessEvent<MailViewFragment, ProfilesCompletedListener> {

		/**
		 * Resolved to a view through LetterViewType.getView only when results arrive, not when the
		 * event is built.
		 */
		private final LetterViewType mLetterViewType;
		private final String mAddresses;

		@Override
		public void access(ContentHolder contentHolder) throws AccessibilityException {
			getDataManagerOrThrow().loadProfiles(mAddresses, this);
		}

		private LoadRecipientsEvent(MailViewFragment fragment, LetterViewType letterViewType, String addresses) {
			// Recovery is disabled for this event, so a failed profile load is not retried later.
			super(fragment, new Recoverable.False());
			mLetterViewType = letterViewType;
			mAddresses = addresses;
		}

		@Override
		protected ProfilesCompletedListener getCallHandler(final MailViewFragment fragment) {
			return new ProfilesCompletedListener() {
				@Override
				public void onCompleted(List<BannerItem> contacts) {
					// Letter state is applied before the view is populated, so the view is filled
					// from a state that already reflects these contacts.
					fragment.applyFromLetterState(mLetterViewType, contacts);
					fragment.populateLetterView(mLetterViewType, contacts);
				}
			};
		}
	}

	/**
	 * A non-static inner class, so a click opens the category change dialog of the owning fragment
	 * with the PLATE view type.
	 */
	private class PlateClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			showCategoryChangeDialog(Configuration.CategoryChangeBehavior.ViewType.PLATE);
		}
	}

	/**
	 * Mutes or unmutes one sender through the data manager. On completion it shows a toast and
	 * reloads header info.
	 */
	private static class MuteSenderEvent extends FragmentAccessEvent<MailViewFragment, CompletedListener> {

		private final String mAddress;
		/**
		 * When true the sender is muted, otherwise unmuted. The same flag picks the toast text.
		 */
		private final boolean mNeedMute;

		@Override
		public void access(ContentHolder contentHolder) throws AccessibilityException {
			getDataManagerOrThrow().setSenderMuted(mAddress, mNeedMute, this);
		}

		private MuteSenderEvent(MailViewFragment fragment, String address, boolean needMute) {
			super(fragment);
			mAddress = address;
			mNeedMute = needMute;
		}

		@Override
		protected CompletedListener getCallHandler(final MailViewFragment fragment) {
			return new CompletedListener() {
				@Override
				public void onCompleted() {
					AppToast.from(getAppContext()).builder()
							.text(mNeedMute ? R.string.user_muted : R.string.user_unmuted)
							.show();
					// The header is reloaded after the mute change so the menu shows the new
					// notification state.
					fragment.refreshHeaderInfo();
				}
			};
		}
	}

	/**
	 * Listener whose callbacks all do nothing, for callers that need a MailContentListener but
	 * ignore the results.
	 */
	private static class EmptyContentListener implements MailContentListener {
		@Override
		public void onContentLoaded(MailMessageContent content, BannersContent serviceBanner, BannersContent footerBanner) {
		}

		@Override
		public void onContentShown() {
		}

		@Override
		public void setLoadError(boolean isError) {
		}

		@Override
		public void onLoadingStarted() {
		}
	}

	/**
	 * Prepares a WebView for message HTML: overlay scrollbars, no overscroll effect, and
	 * long-click enabled so text selection can start the action mode whose listeners
	 * onCreateContentView adds.
	 */
	@SuppressLint({"NewApi", "SetJavaScriptEnabled"})
	public void configureWebView(WebView webView) {
		webView.setVerticalScrollBarEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		webView.setLongClickable(true);
		// An initial scale of 1 together with the wide viewport and overview mode lets the page
		// open zoomed out to fit its full width.
		webView.setInitialScale(1);
		final WebSettings webSettings = webView.getSettings();
		// Message HTML is never served from the WebView cache; every load goes back to its source.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Pinch zoom works, but the on-screen zoom buttons are hidden by
		// setDisplayZoomControls(false) below.
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDisplayZoomControls(false);
		// JavaScript must stay enabled because the JS bridges added in onCreateContentView are
		// called from page scripts.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
	}

	public MailMessageContainer getMessageContainer() {
		return messageContainer;
	}

	@Override
	public void onFileNameReceived(String filename) {

	}


	/**
	 * Fills the SMART_REPLY footer slot from the loaded replies. It needs adSlots and
	 * messageContainer, so it must not run before onCreateContentView.
	 */
	@Override
	public void onSmartRepliesLoaded(String mailMsgId, SmartReplyInfo smartReplyInfo, String threadId) {
		List<SmartReply> replies = smartReplyInfo.getReplies();
		// An empty reply list leaves the footer untouched; nothing is tracked or shown.
		if (replies.size() > 0) {
			// Only the first reply's default flag is kept.
			isDefaultReply = replies.get(0).isDefault();
			// The tracker is bound to the header returned by getHeaderInfo2 at this moment. A
			// later load builds a new tracker rather than updating this one.
			adapterListener = new SmartReplyTracker<>(this, getHeaderInfo2());
			// The replies are first turned into display contents by smartReplyContents, then
			// wrapped in a view.
			View smartReplyView = createSmartReplyView(smartReplyContents(replies));
			// The view is set in its slot before padding is applied and the container is attached
			// to the message footer.
			adSlots.setView(smartReplyView, AdSlot.SMART_REPLY);
			trackSmartReplyOpened();
			adSlots.setBottomPadding(getBottomPaddingPx());
			// The whole slot container becomes the message footer, so every filled slot appears
			// below the body.
			messageContainer.setFooter(adSlots.getContainer());
			adapterListener.setThreadId(threadId);
			// The thread id is set before trackShown so the shown event carries it.
			adapterListener.trackShown(isSmartReplyStage(), isSmartReplyVisible());
		}
	}

	@Override
	public void onReplyChosen(String reply) {
	}

	/**
	 * Queues the mute change and logs analytics with the source "menu" right away, without waiting
	 * for the data manager to finish.
	 */
	@Override
	public void onContactNotificationToggled(String address, boolean needMute) {
		getAccessProcessor().process(new MuteSenderEvent(this, address, needMute));
		MailAppDependencies.analytics(getContext()).contactNotificationAction("menu", needMute);
	}

	@Override
	public void onLoaderReset(Loader<String> loader) {
	}

	/**
	 * Precondition: headerInfo must be set, otherwise this throws a NullPointerException.
	 */
	public void markAsReadIfNew() {
		// Messages that are not new are left alone, so repeated calls queue nothing.
		if (headerInfo.isNew()) {
			// The flag state is cleared before the mark event is queued, so the icon updates
			// before the server call returns.
			setFlagCheckedState(false);
			getAccessProcessor().process(new MarkMessageEvent(this, MarkOperation.UNREAD_UNSET, createEditorFactory()));
		}
	}

	@Override
	public void onSquashChanged(boolean isSquash) {
		// The WebView is laid out again because squashing changes the height of the content above
		// or inside it.
		webView.requestLayout();
		// Analytics receives the new squash state, true when squashed.
		MailAppDependencies.analytics(getAppContext2())
				.messageViewSquashButtonClicked(isSquash);
	}

	/**
	 * Returns an empty string instead of null while no header is bound.
	 */
	public String getMailMessageId2() {
		return headerInfo == null ? "" : headerInfo.getMailMessageId();
	}

	public void onContentHeightKnown() {
		// The body is opened once, on the first height report; later reports only update the
		// scroll.
		if (!hasReportedHeight) {
			hasReportedHeight = true;
			openMessageBody();
		}
		// The container may be null here, so the scroll update is skipped in that case.
		if (messageContainer != null) {
			// The container's current content height drives the scroll update, so each new height
			// report recalculates the scroll against the new size.
			updateMessageViewScroll(messageContainer.getContentHeight());
		}
	}

	@Override
	public String getThreadId() {
		// Returns an empty string instead of null while no header is bound.
		return headerInfo == null ? "" : headerInfo.getThreadId();
	}

	@Override
	public boolean isBackHandled() {
		return handleBackPress();
	}

	@Override
	public PlateSwitch getPlateSwitch() {
		return platesController;
	}

	/**
	 * A footer refresh is handled as an add-contact request.
	 */
	@Override
	public void onFooterRefresh() {
		addContact();
	}

	@Override
	public PromoteMenuHelper.Host getPromoteMenuHost() {
		// The cast throws ClassCastException when the hosting activity does not implement
		// PromoteMenuHelper.Host.
		return (PromoteMenuHelper.Host) getLifecycleActivity();
	}

	@Override
	public void onUriReceived(Uri uri) {
		// Received Uris go straight to attachActionHolder, the same path onError2 uses.
		attachActionHolder.processUri(uri);
	}

	/**
	 * Toolbar condition based on the message container's scroll. It reads messageContainer, so it
	 * must only be queried after onCreateContentView has assigned it.
	 */
	private class ScrollPositionChecker implements ToolbarScrollHelper.ToolbarCondition {
		/**
		 * The dimension is read from resources on every call, so a configuration change is picked
		 * up without caching.
		 */
		private int getToolbarMinHeight(Context context) {
			return context.getResources().getDimensionPixelSize(R.dimen.toolbar_min_height);
		}

		@Override
		public boolean isToolbarHidden() {
			// The toolbar is hidden unless this fragment is on top and the message is scrolled
			// near either end.
			return !isTopFragment() ||  !(isAtTop() || isAtBottom());
		}

		public boolean isAtBottom() {
			// Counts as the bottom when the scroll is within one minimum toolbar height of the
			// maximum. For example, with a maximum of 2000 px and a 56 px toolbar, any scroll
			// above 1944 counts.
			return messageContainer.getMaxScrollContainerY() - getToolbarMinHeight(messageContainer.getContext()) < messageContainer.getScrollContainerY();
		}

		public boolean isAtTop() {
			// Counts as the top while the scroll is less than one minimum toolbar height.
			return messageContainer.getScrollContainerY() < getToolbarMinHeight(messageContainer.getContext());
		}
	}

	@Override
	public void onError2(String string) {
		// The string is treated as a file path and handed on as a file Uri.
		attachActionHolder.processUri(Uri.fromFile(new File(string)));
	}

	/**
	 * Shows or clears the category plate in the notice container, depending on the category type
	 * and the configured view types. It then records the category as current.
	 */
	@Override
	public void performAction() {
		// The configuration is read afresh on each call, so a changed category behaviour applies
		// the next time this runs.
		Configuration configuration = ConfigLocator.from(getAppContext2()).getConfiguration();
		Configuration.CategoryChangeBehavior categoryChangeBehavior = configuration.getCategoryChangeBehavior();
		// Nothing changes, not even currentCategory, when the folder is not allowed.
		if (checkFolderAllowed()) {
			CategoryViewModel viewModel = getCategoryViewModel();
			boolean firedSwitchEvent = false;

			switch (viewModel.getType()) {
				case TRANSACTION:
				case METATHREAD:
					// The plate is bound only when the configuration lists PLATE for categorised
					// views; otherwise the notice container is cleared.
					if (categoryChangeBehavior.getCategorizedViewTypes().contains(Configuration.CategoryChangeBehavior.ViewType.PLATE)) {
						// A categorised message shows its own icon, tint and name with a down
						// arrow.
						bindCategoryView(getChangeCategoryView(),
								viewModel.getIcon(),
								viewModel.getIconTintColor(),
								viewModel.getName(),
								false,
								false,
								ContextCompat.getColor(requireContext(), R.color.text),
								R.drawable.ic_arrow_down,
								getResources().getColor(R.color.icon_secondary)
						);
						firedSwitchEvent = true;
					} else
						bottomContainer.removeAllViews();
					break;
				case NO_CATEGORY:
					// Uncategorised messages get the add-category plate only when the
					// configuration lists PLATE for uncategorised views.
					if (categoryChangeBehavior.getUncategorizedViewTypes().contains(Configuration.CategoryChangeBehavior.ViewType.PLATE)) {
						// An uncategorised message shows a fixed all-apps icon with the
						// add-category text. It passes -1 where the other branch passes an arrow
						// drawable and its tint.
						bindCategoryView(getChangeCategoryView(),
								R.drawable.ic_all_apps,
								getResources().getColor(R.color.icon_secondary),
								R.string.add_mail_category,
								true,
								true,
								getResources().getColor(R.color.contrast_primary),
								-1,
								-1
						);
						firedSwitchEvent = true;
					} else
						bottomContainer.removeAllViews();
					break;
				default:
					// Any other category type is rejected with an exception, so a new type must
					// get its own case here.
					throw new IllegalArgumentException("wrong cat");
			}

			// A category view is tracked only when a plate was bound and the category differs from
			// the last one shown, so rebinding the same category is not counted again.
			if (firedSwitchEvent && !viewModel.equals(currentCategory)) {
				trackCategoryView();
			}
			// Updated even when the plate was cleared. For example, if category A is cleared and
			// later rebound, A equals currentCategory, so the view is not tracked.
			currentCategory = viewModel;
		}

	}

	@Override
	public void onDateChanged(Date oldDate, Date currentDate, String source) {
		// Only the new date is used, as epoch milliseconds from getTime. The old date and the
		// source are ignored.
		letterReminderController.setCurrentTime(currentDate.getTime());
	}

	public void openAttachment(AttachInformation attachInformation, int position) {
		// The gallery opens if the attachment is already downloaded or there is enough free space
		// to fetch it; otherwise a storage dialog is shown.
		if (AttachLocator.isAttachDownloaded(getContext(), headerInfo.getAccountName(),
				headerInfo.getMailMessageId(), mailMessageId, attachInformation) ||
				hasEnoughFreeSpace(headerInfo.getAccountName(), attachInformation, getAppContext2())) {
			openAttachmentGallery(attachInformation, position);
		} else {
			showSdCardNotReadyDialog();
		}
	}

	@Override
	public void setLoadError(boolean isError) {
		// Content visibility is set from the error flag before the LOAD_ERROR state is applied.
		isMailContentVisible = isError;
		applyPendingState(State.LOAD_ERROR);
	}

	@Override
	public void onLoadingStarted() {
		// The loading state is applied through applyPendingState rather than set directly, the
		// same way setLoadError does.
		applyPendingState(State.LOADING_CONTENT);
	}

	@Override
	protected void onInitializationFailed() {
		super.onInitializationFailed();
		// The saved load state is dropped so a failed initialisation does not fall back to an
		// earlier loading state.
		previousLoadState = null;
		setState(State.INITIALIZATION_ERROR);
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The timestamps here and at the end of the method bracket view creation in the debug log.
		log.d(System.currentTimeMillis() + " onCreateView start");
		// Inflated without attaching, because the fragment returns the view and the framework
		// attaches it.
		View view = inflater.inflate(getContainerLayoutRes(), container, false);
		// The view is tagged with the hash of the message id as a Long, so two different ids can
		// share a tag.
		view.setTag(R.id.tag_item_id, Long.valueOf(headerInfo.getMailMessageId().hashCode()));
		// The header is inflated without a parent because it is attached below with
		// messageContainer.setHeader.
		bodyContainer = (ViewGroup) inflater.inflate(R.layout.mailview_header, null);
		// Both containers live inside the detached header layout, so they are looked up there and
		// not in the root view.
		bottomContainer = bodyContainer.findViewById(R.id.notice_container);
		bannerContainer = bodyContainer.findViewById(R.id.payment_plate_container);

		// Inflated on its own; blockToggle is taken from this view, not from the header.
		contentView2 = inflater.inflate(R.layout.mailview_toggle_view, null);
		messageContainer = (MailMessageContainer) view.findViewById(R.id.mailbox_mailmessage_content_view);
		// The container reports scrolling to scrollRegistry; the MESSAGE_SHOWED listener is
		// registered on it at the end of this method.
		messageContainer.setScrollListener(scrollRegistry);
		messageContainer.setNeedDrawBody(true);
		loadingView = bodyContainer.findViewById(R.id.show_images_layout);
		loadingView.setVisibility(View.GONE);
		loadingView.setOnClickListener(showImagesButtonListener);
		// The activity must expose a toolbar manager through ToolbarManagerHost for this cast to
		// succeed.
		toolbarController = TypeCasts.cast(requireActivity(), ToolbarManagerHost.class).getToolbarManager();
		refreshToolbarIcon();

		// The WebView comes from the container, so the container must be found before this.
		webView = messageContainer.getWebView();
		webView.initBackground(getContext(), getDarkThemeEnabled());
		// The second argument is the name under which page scripts reach the bridge object.
		webView.addJavascriptInterface(
				new MessageRenderJsBridge(this),
				"MessageRenderJsBridge");

		webView.addJavascriptInterface(
				new SubmitHandlerJsBridge(this, getAppContext2()),
				"SubmitHandlerJsBridge");

		// The fragment is registered first; the activity is added after it only when it implements
		// the listener.
		webView.addActionModeListener(this);
		MailWebView.ActionModeListener activityListener = null;
		// The activity also gets action mode callbacks, but only when it implements the listener.
		if (getLifecycleActivity() instanceof MailWebView.ActionModeListener) {
			activityListener = (MailWebView.ActionModeListener) getLifecycleActivity();
		}
		if (activityListener != null) {
			webView.addActionModeListener(activityListener);
		}
		// The WebView stays invisible until content is shown, so a blank page is not displayed
		// first.
		webView.setVisibility(View.INVISIBLE);
		setupWebView();
		// The header is attached only after the WebView is set up, so it sits in the container
		// above the message body.
		messageContainer.setHeader(bodyContainer);
		updateWebPadding(false);
		attachmentsPlaceholder = bodyContainer.findViewById(R.id.progress_bar);

		mailboxHeader = bodyContainer.findViewById(R.id.retry_block);
		replyContainer = bodyContainer.findViewById(R.id.retry);
		replyContainer.setOnClickListener(footerClickListener);
		changeCategoryView = bodyContainer.findViewById(R.id.access_denied_block);
		changeCategoryView.findViewById(R.id.enter_password).setOnClickListener(showImagesClickListener);
		attachmentsContainer = bodyContainer.findViewById(R.id.unable_to_load_message);
		subjectView = (TextView) bodyContainer.findViewById(R.id.mailbox_attach_count_label);
		attachContainer = bodyContainer.findViewById(R.id.mailbox_mailcontent_attachcounter_view);
		titleView = (TextView) bodyContainer.findViewById(R.id.mailbox_mailmessage_content_theme);

		statusView = (TextView) bodyContainer.findViewById(R.id.mailbox_mailmessage_content_date);
		checkableIcon = (CheckableImageView) bodyContainer.findViewById(R.id.mailbox_mailmessage_content_flagged);
		// The flag icon gets SecondaryClickListener and the read-state icon below gets
		// PrimaryClickListener.
		checkableIcon.setImageDrawable(createFlagDrawable(requireContext()));
		checkableIcon.setOnClickListener(new SecondaryClickListener());

		readStateIcon = (CheckableImageView) bodyContainer.findViewById(R.id.mailbox_mailmessage_content_readed);
		readStateIcon.setImageDrawable(createUnreadStateDrawable(requireContext()));
		readStateIcon.setOnClickListener(new PrimaryClickListener());
		blockToggle = (ToggleButton) contentView2.findViewById(R.id.toggle_btn);
		// The toggle starts disabled and is only enabled later.
		blockToggle.setEnabled(false);
		adjustToggleWidth();

		blockContainer = (LinearLayout) bodyContainer.findViewById(R.id.from_to_layout);
		// This time the layout is attached to blockContainer, so its views become children there.
		// Subclasses can swap it through getFromToLayoutRes.
		inflater.inflate(getFromToLayoutRes(), blockContainer, true);
		// Looked up only after the from-to layout has been inflated into blockContainer, because
		// it lives inside that layout.
		promoContainer = (RelativeLayout) blockContainer.findViewById(R.id.from_addr_block_container);

		bottomContainer2 = (ViewGroup) bodyContainer.findViewById(R.id.read_msg_ad_block);
		// Header info is bound only after all header views are found, because binding writes into
		// them.
		bindHeaderInfo(headerInfo, false);
		attachmentsGallery = (RecyclerView) bodyContainer.findViewById(R.id.attachments_gallery);
		LinearLayoutManager lm = new LinearLayoutManager(getLifecycleActivity());
		// Horizontal orientation makes the attachment gallery scroll sideways under the header.
		lm.setOrientation(LinearLayoutManager.HORIZONTAL);
		attachmentsGallery.setLayoutManager(lm);
		// The loader is started only when isLoaderActive reports true; otherwise no loader
		// callbacks arrive.
		if (isLoaderActive()) {
			initLoader2();
		}
		log.d(System.currentTimeMillis() + " onCreateView finish");
		// The move to INITIALIZATION_FINISHED happens only if initialisation is still in progress;
		// other states are left alone.
		if (state == State.INITIALIZATION_STARTED) {
			setState(State.INITIALIZATION_FINISHED);
		}
		// adSlots is created only here, so onSmartRepliesLoaded must not run before the view is
		// created.
		adSlots = new FooterSlotsController<>(requireActivity(), this);
		scrollRegistry.register(ScrollRegistry.Position.MESSAGE_SHOWED, new ContainerScrollListener());
		// Called last, after adSlots and the scroll listener exist.
		initAdManagerView();
		return view;
	}

	public ViewGroup getNoticeContainer() {
		// Holds the same container that performAction clears or fills with the category plate.
		return bottomContainer;
	}

	@Override
	public void onBundleReady(Bundle savedInstanceState) {
		// The payment plate restores its saved state from the bundle.
		paymentPlate.applyBundle(savedInstanceState);
	}

	public ViewGroup getHeaderContainer() {
		return bodyContainer;
	}

	public long getCurrentFolderId() {
		// Uses getHeaderInfo2 rather than the headerInfo field directly.
		return getHeaderInfo2().getFolderId();
	}

	private static boolean isFinalStatus(int status) {
		// Only statuses 5 and 8 count as final.
		return status == 5
				|| status == 8;
	}

	private boolean isAtLeast(int value, int expected) {
		// Inclusive comparison: isAtLeast(3, 3) is true and isAtLeast(2, 3) is false.
		return value >= expected;
	}

	/**
	 * Layout hooks that a subclass can override to swap the from-to block, hidden block or
	 * container layout.
	 */
	protected int getFromToLayoutRes() {
		return R.layout.mailview_header_from_to;
	}

	protected int getHiddenBlockLayoutRes() {
		return R.layout.hidden_block_from_to;
	}

	protected int getContainerLayoutRes() {
		return R.layout.mailview_message_container;
	}

	/**
	 * Loads message content by id and folder through the data manager. The result goes to
	 * MessageContentAction rather than into fragment fields.
	 */
	private static class LoadMessageEvent extends FragmentAccessEvent<MailViewFragment, ContentListener> {

		private static final long serialVersionUID = -6897607395798989237L;
		/**
		 * The id and folder are fixed when the event is built, so a queued event always loads the
		 * message it was created for.
		 */
		private final String mMessageId;
		private final long mFolderId;

		@Override
		public void access(ContentHolder contentHolder) throws AccessibilityException {
			getDataManagerOrThrow().loadMessageContent(contentHolder, mMessageId, mFolderId, this);
		}

		protected LoadMessageEvent(MailViewFragment fragment, String messageId, long folderId) {
			super(fragment);
			mMessageId = messageId;
			mFolderId = folderId;
		}

		@Override
		protected ContentListener getCallHandler(final MailViewFragment fragment) {
			return new ContentListener() {
				@Override
				public void onContentLoaded(MailMessageContent content) {
					// The loaded content is passed to MessageContentAction, which runs against the
					// fragment's current activity.
					new MessageContentAction(getAppContext(), content).run(fragment.getLifecycleActivity());
				}
			};
		}
	}

}
