/*
 * Shows one mail message: it keeps the message's header info and loaded content, and builds the
 * To, From and Cc address blocks from them. Each address block is filled by an access event, which
 * later feeds banner items back through populateLetterView and applyFromLetterState. Activity
 * results are sorted first by request code and then by result code, and sent to the attachment,
 * cloud-save, contact, category, reminder and payment handlers. The fragment also keeps the
 * toolbar, banners and footer in step with the scrolling message container. Most getters fall back
 * to a default when headerInfo or messageContent is null, while a few methods need those fields to
 * be set already.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.print.PrintDocumentAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.appcompat.app.ActionBar;
import androidx.loader.app.LoaderManager;
import com.nobu_games.android.view.web.MailMessageContainer;
import com.nobu_games.android.view.web.MailWebView;
import com.nobu_games.android.view.web.ScrollRegistry;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import ru.pelraro.analytics.MailAppDependencies;
import ru.pelraro.config.Configuration;
import ru.pelraro.config.ConfigurationRepository;
import ru.pelraro.data.entities.AdLocation;
import ru.pelraro.data.entities.Attach;
import ru.pelraro.data.entities.AttachCloudStock;
import ru.pelraro.data.entities.MailMessageContent;
import ru.pelraro.data.entities.MailboxSearch;
import ru.pelraro.features.locator.FeatureLocator;
import ru.pelraro.googlepay.ui.bottomsheet.paymentmethod.PaymentMethodHost;
import ru.pelraro.googlepay.ui.bottomsheet.totalprice.TotalPriceHost;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.AttachInformation;
import ru.pelraro.logic.content.ContentHolder;
import ru.pelraro.logic.content.FragmentAccessEvent;
import ru.pelraro.logic.content.MailPaymentsMeta;
import ru.pelraro.logic.content.PaymentsMetaParser;
import ru.pelraro.logic.content.BooleanListener;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.logic.event.LoadHeaderInfoEvent;
import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.logic.plates.UnsubscribeChecker;
import ru.pelraro.portal.features.CloudPathFeature;
import ru.pelraro.toolbar.scroll.ToolbarScrollHelper;
import ru.pelraro.ui.RequestCode;
import ru.pelraro.ui.SearchActivity;
import ru.pelraro.ui.ToolbarHost;
import ru.pelraro.ui.attachmentsgallery.AttachIntentFactory;
import ru.pelraro.ui.attachmentsgallery.actions.AttachmentCallback;
import ru.pelraro.ui.attachmentsgallery.actions.SaveAttachmentResultHandler;
import ru.pelraro.ui.datepicker.ReminderDatePicker;
import ru.pelraro.ui.dialogs.EditOperationDialog;
import ru.pelraro.ui.dialogs.EntityAction;
import ru.pelraro.ui.dialogs.WebViewMenu;
import ru.pelraro.ui.fragments.AbstractWebViewHandlerFragment;
import ru.pelraro.ui.fragments.adapter.AdsAdapter;
import ru.pelraro.ui.fragments.adapter.AttachAdapter;
import ru.pelraro.ui.fragments.adapter.BannersAdapter;
import ru.pelraro.ui.fragments.adapter.TransactionCanceller;
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyController;
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyView;
import ru.pelraro.ui.fragments.mailbox.menu.MenuItemsController;
import ru.pelraro.ui.fragments.mailbox.plates.PaymentPlateDelegate;
import ru.pelraro.ui.fragments.mailbox.plates.PlateController;
import ru.pelraro.ui.fragments.mailbox.plates.moneta.MonetaPresenter;
import ru.pelraro.ui.fragments.mailbox.plates.receipt.ReceiptPresenter;
import ru.pelraro.ui.fragments.mailbox.promodialog.PromoDialogManager;
import ru.pelraro.ui.fragments.mailbox.pullactions.FooterPlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.HeaderPlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.PlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.ReadyAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.SecondaryPlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.SwitchPlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.TertiaryPlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.TriggerAction;
import ru.pelraro.ui.fragments.view.BannerItem;
import ru.pelraro.ui.fragments.view.ContactBubbleController;
import ru.pelraro.ui.reminder.LetterReminderDelegate;
import ru.pelraro.ui.webview.WebEventsInterface;
import ru.pelraro.ui.writemail.SharingActivity;
import ru.pelraro.ui.writemail.WriteActivity;
import ru.pelraro.uikit.view.CheckableImageView;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.util.notifier.AppNotifier;
import ru.pelraro.util.print.PrintHelper;
import ru.pelraro.view.letterview.LetterView;

@LogConfig(logLevel = Level.D, logTag = "MailViewFragment")
@SuppressLint("ValidFragment")
public class MailViewFragment extends AbstractWebViewHandlerFragment implements
	AttachAdapter.Listener,
	MailWebView.ActionModeListener,
	ContactBubbleController.Actions,
	LoaderManager.LoaderCallbacks<String>,
	MailViewHost,
	MailFooterState.Host,
	HeaderInfoHolder,
	MessageHolder,
	ContentHeightObserver.Listener,
	FastReplyView.Host,
	BannerHost,
	LoadHeaderInfoEvent.Callback,
	SwitchPlateAction.SwitchPlateActionHost,
	HeaderPlateAction.HeaderPlateActionHost,
	TertiaryPlateAction.TertiaryPlateActionHost,
	PlateAction.PlateActionHost,
	SecondaryPlateAction.SecondaryPlateActionHost,
	FooterPlateAction.FooterPlateActionHost,
	TriggerAction.TriggerActionHost,
	ReadyAction.ReadyActionHost,
	ReminderDatePicker.Listener,
	WebEventsInterface.Listener,
	AmpBridge.Listener,
	ToolbarMenuController.Host,
	PromoDialogManager.Host,
	MailActionsHost,
	PlateController.DataPlateProvider,
	PlateController.FirstPlateProvider,
	ReceiptPresenter.Host,
	MonetaPresenter.Host,
	AttachmentCallback,
	PaymentMethodHost, TotalPriceHost {

	/**
	 * One logger shared by all instances; it records applied states and failures to parse payment
	 * metadata.
	 */
	private static final Log log = Log.getLog(MailViewFragment.class);

	private Collection<AttachCloudStock> attachCloudStocks;
	private View attachContainer;
	private AttachAdapter attachAdapter;
	private ViewGroup bodyContainer;
	private boolean fromLetterExpanded;
	private LetterReminderDelegate letterReminderController;
	private CheckableImageView checkableIcon;
	private LetterView fromLetterView;
	private LetterView ccLetterView;
	private PlateController footerPlate;
	private View ccAddrDivider;
	private View toAddrDivider;
	private View attachmentsPlaceholder;
	private UnsubscribeChecker plateChecker;
	private ToolbarMenuController actionBarController;
	private View headerAnchorView;
	private View loadingView;
	/**
	 * Takes the Google Pay activity result and the payment sheet's shown and hidden callbacks.
	 */
	private PaymentPlateDelegate<MailViewFragment> paymentPlate;
	private CommonDataManager dataManager;
	/**
	 * Null until a header is assigned. The getters fall back to "", -1L, an empty array or null,
	 * but requestFolder, updateNewStatus and isReadyToShowAd read it without a check.
	 */
	private HeaderInfo headerInfo;
	private MailMessageContainer messageContainer;
	private MailWebView webView;
	private PrintHelper messageOpener;
	/**
	 * Null until content is loaded. bindHeaders, canUnsubscribe, saveCurrentMessage and
	 * SenderAccessEvent each skip their work while it is null.
	 */
	private MailMessageContent messageContent;
	private LinearLayout blockContainer;
	private int attachCount;
	/**
	 * Holds an action that waits for the content; onContentHeightChanged tells it the content is
	 * ready, and processPendingAction reports it.
	 */
	private PendingActionHolder pendingAction = new PendingActionHolder();
	/**
	 * Used only for the CANCEL_TRANSACTION result, together with attachAdapter.
	 */
	private final TransactionCanceller transactionCanceller = new TransactionCanceller();
	/**
	 * Set by the SenderAccessEvent listener and read by isDefaultReplyAvailable.
	 */
	private boolean isDefaultReply = false;
	/**
	 * Backed by an empty map; applyFromLetterState installs it when the From block's expanded
	 * state has not changed.
	 */
	private MenuItemsController attachmentGroups = new MenuItemsController(new HashMap<>());

	/**
	 * if headerInfo is not set the next method is returning empty string
	 *
	 * @return account of current header info
	 */
	@Keep
	public String getAccount() {
		return headerInfo == null ? "" : headerInfo.getAccountName();
	}

	@Override
	public boolean isActiveFragment() {
		return isTopFragment();
	}

	@Override
	public String getAccountName() {
		// Delegates to getAccount, so both names share the "" fallback.
		return getAccount();
	}

	/**
	 * if headerInfo is not set the next method is returning -1L
	 *
	 * @return folderId of current header info
	 */
	@Override
	public long getFolderId() {
		return headerInfo == null ? -1L : headerInfo.getFolderId();
	}

	public long[] getFolderIds() {
		// Gives an empty array when there is no header; otherwise a one-element array, so folder 5
		// gives {5}.
		return headerInfo == null ? new long[0] : new long[]{headerInfo.getFolderId()};
	}

	@Override
	public String getSubject() {
		// Returns null here, unlike getAccount, which returns "".
		return headerInfo != null ? headerInfo.getSubject() : null;
	}

	@Override
	public MailPaymentsMeta getMailPaymentsMeta() {
		// Parses the JSON from getPaymentsMetaJson. A JSONException is logged as a warning and
		// turned into null, so callers must check for null, as getPaymentId does.
		try {
			return PaymentsMetaParser.parse(getPaymentsMetaJson());
		} catch (JSONException e) {
			log.w("Getting MailPaymentsMeta failed!", e);
			return null;
		}
	}

	@Override
	public String getPaymentId() {
		MailPaymentsMeta mailPaymentsMeta = getMailPaymentsMeta();
		if (mailPaymentsMeta != null) {
			return mailPaymentsMeta.getPaymentId();
		}
		return null;
	}

	protected View getHeaderAnchorView() {
		return headerAnchorView;
	}

	public void initToolbar() {
		// Does nothing unless both the activity and messageContainer exist, so it has to run after
		// the view is built. The host activity is cast to ToolbarHost.
		if (getLifecycleActivity() != null && messageContainer != null) {
			scrollHelper = ((ToolbarHost) getLifecycleActivity()).getToolbarAnimator();
			ToolbarScrollHelper.Delegate toolbarHelper = getDelegateFor(getLifecycleActivity());
			// Registers the mail scroll listener at the TOOLBAR position of the shared scroll
			// registry.
			scrollRegistry.register(ScrollRegistry.Position.TOOLBAR, new MailScrollListener(getLifecycleActivity(), toolbarHelper));
			// A click on the message container resets the toolbar scroll helper.
			messageContainer.setClickListener(this::resetScrollHelper);
			messageContainer.setToolbarAnimator(scrollHelper);
		}
	}

	protected void requestFolder() {
		// Reads headerInfo without a null check, so it must be called only after the header is
		// set.
		getAccessProcessor().process(new FolderAccessCheckEvent(this, headerInfo.getFolderId()));
	}

	public HeaderInfo getHeaderInfo() {
		return headerInfo;
	}

	public FastReplyController getFastReplyController() {
		return fastReplyController;
	}

	/**
	 * Places a banner at the bottom of bodyContainer, with both edges clamped into 0..container
	 * height.
	 */
	private class BannerBoundsProvider extends AdPlacement {

		BannerBoundsProvider(Context context, AdLocation.Type type, AdsAdapter adapter) {
			super(context, type, adapter);
		}

		@Override
		void updateBounds(BannersAdapter.BannerHolder holder, RectF bounds) {
			int height = messageContainer.getHeight();
			// Example: container height 800, body bottom 600 and banner height 200 give top 400
			// and bottom 600. With body bottom 1000, both edges clamp to 800, which gives zero
			// height.
			bounds.set(bodyContainer.getLeft(), Math.max(0, Math.min(bodyContainer.getBottom() - holder.itemView.getHeight(), height)), bodyContainer.getRight(), Math.max(0, Math.min(bodyContainer.getBottom(), height)));
		}
	}

	/**
	 * Asks the data manager whether the sender's address is the default reply address, and passes
	 * the answer to the fragment.
	 */
	private static class SenderAccessEvent extends FragmentAccessEvent<MailViewFragment, BooleanListener> {
		private static final long serialVersionUID = 7225124376663981031L;

		protected SenderAccessEvent(MailViewFragment mailViewFragment) {
			super(mailViewFragment);
		}

		@Override
		public void access(ContentHolder contentHolder) throws AccessibilityException {
			// getOwnerOrThrow supplies the fragment; access declares AccessibilityException.
			final MailViewFragment fragment = getOwnerOrThrow();
			if (fragment.getMessageContent() != null) {
				getDataManagerOrThrow().checkDefaultReplyAddress(fragment.getMessageContent().getFrom(),
						this);
			} else {
				// With no content loaded, the event completes without a query, so isDefaultReply
				// keeps its old value.
				onEventComplete();
			}
		}

		@Override
		protected BooleanListener getCallHandler(final MailViewFragment fragment) {
			return new BooleanListener() {
				@Override
				public void onValueChanged(boolean isDefaultReply) {
					// The value is compared before it is stored, so the footer is redrawn only
					// when the answer really changes.
					if (fragment.isDefaultReply != isDefaultReply) {
						fragment.isDefaultReply = isDefaultReply;
						fragment.updateFooter();
					}
				}
			};
		}
	}

	/**
	 * Links each address block to the fragment's getter for it, so populateLetterView and
	 * bindLetterView treat To, From and Cc the same way. FROM and CC return the fields set by
	 * initFromBlock and initCcBlock, which are null until those methods have run.
	 */
	protected enum LetterViewType {
		TO {
			@Override
			public LetterView getView(MailViewFragment fragment) {
				return fragment.getLetterView();
			}
		},
		FROM {
			@Override
			public LetterView getView(MailViewFragment fragment) {
				return fragment.getFromLetterView();
			}
		},
		CC {
			@Override
			public LetterView getView(MailViewFragment fragment) {
				return fragment.getCcLetterView();
			}
		};

		public abstract LetterView getView(MailViewFragment fragment);
	}

	@Override
	public boolean isReadyToShowAd() {
		// True only when readMailHelper reports this message as shown and the fragment is both
		// resumed and on top. It reads headerInfo without a null check.
		return readMailHelper.isMessageShown(headerInfo.getMailMessageId()) && isResumed() && isTopFragment();
	}

	@Override
	public void showContent() {
		// The field is copied to a local before the null check and the use.
		View loadingView = this.loadingView;
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
		if (webView != null) {
			// Turns image loading back on once the content is shown.
			webView.getSettings().setLoadsImagesAutomatically(true);
			webView.getSettings().setBlockNetworkImage(false);
		}
	}

	@Override
	public boolean canUnsubscribe() {
		// The checks short-circuit in order, so plateChecker is asked only when the activity, the
		// From view and the content all exist.
		return getLifecycleActivity() != null && fromLetterView != null && messageContent != null && plateChecker.canUnsubscribe(messageContent.getId(), messageContent.isNewsletter());
	}

	public void showUnsubscribeDialog() {
		EditOperationDialog dialog = createOperationDialog(createEditorFactory());
		dialog.setActionCode(EntityAction.UNSUBSCRIBE.getCode(EntityAction.Entity.MAIL));
		// Commits while allowing state loss, so the dialog can be added even after the state has
		// been saved.
		getFragmentManager().beginTransaction()
				.add(dialog, "UnsubscribeCompleteDialog")
				.commitAllowingStateLoss();
		MailAppDependencies.analytics(getContext())
				.messageAction("Unsubscribe", isThreadEnabled(), getMailMessageId(), getAccount());
	}

	public void updateNewStatus() {
		// Flips the status: a new message is marked read, and any other message is marked unread.
		if (headerInfo.isNew()) {
			markAsRead();
		} else {
			markAsUnread();
		}
	}

	void showMessageView() {
		if (webView != null) {
			// Does nothing while webView is null. Otherwise it hides the placeholder and shows the
			// attachment strip only when there are attachments to save.
			attachmentsPlaceholder.setVisibility(View.GONE);
			if (hasAttachesToSave()) {
				attachContainer.setVisibility(View.VISIBLE);
			} else {
				attachContainer.setVisibility(View.GONE);
			}
			webView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean isCategoryChangeAllowedOnPlate() {
		// The configuration is read again on each call.
		Configuration.CategoryChangeBehavior behavior = ConfigurationRepository.from(getAppContext()).getConfiguration().getCategoryChangeBehavior();
		if (hasCategory()) {
			// TRANSACTION and METATHREAD are checked against the categorized view types, and
			// NO_CATEGORY against the uncategorized ones. Any other type, or no category at all,
			// gives false.
			switch (getCategory().getType()) {
			case TRANSACTION:
			case METATHREAD:
				return behavior.getCategorizedViewTypes().contains(Configuration.CategoryChangeBehavior.ViewType.PLATE);
			case NO_CATEGORY:
				return behavior.getUncategorizedViewTypes().contains(Configuration.CategoryChangeBehavior.ViewType.PLATE);
			default:
				return false;
			}
		}
		return false;
	}

	void setCheckableIconChecked(boolean checked) {
		// Also enables the icon, so an icon disabled earlier can be tapped again.
		checkableIcon.setChecked(checked);
		checkableIcon.setEnabled(true);
	}

	@Override
	public void handleActivityResult(RequestCode code, int resultCode, Intent intent) {
		// A Google Pay result goes only to the payment plate and returns early, skipping super and
		// handleResultIntent.
		if (code == RequestCode.GOOGLE_PAY) {
			paymentPlate.onActivityResult(resultCode, intent);
			return;
		}
		// 0 is Activity.RESULT_CANCELED. Even then, a deleted mail, a retry request, a contact
		// screen or a category change still needs a response here.
		if (resultCode == 0) {
			switch (code) {
			case ATTACHMENTS_ACTIVITY:
				if (intent != null && intent.getBooleanExtra("mail_deleted", false)) {
					AppNotifier.from(getContext()).builder().message(com.my.mail.R.string.unable_to_load_message).error().show();
					// The message no longer exists, so the error is shown and the fragment leaves
					// with a back press.
					getLifecycleActivity().onBackPressed();
				}
				break;
			case SAVE_ATTACHMENTS_TO_CLOUD:
			case SAVE_TO_CLOUD:
				if (intent != null && intent.getBooleanExtra("retry", false)) {
					retrySaveToCloud();
				}
				break;
			case ADD_CONTACT:
				// Checks the sender's default-reply status again after the add-contact screen
				// returns cancelled.
				getAccessProcessor().process(new SenderAccessEvent(this));
				break;
			case CHANGE_CATEGORY_WITH_FILTER:
				onCategoryChangeResult(intent, false);
				break;
			case CONTACT_INFO:
				reloadContactInfo();
				break;
			default:
				break;
			}
		}
		// -1 is Activity.RESULT_OK; the same request codes can reach different handlers here than
		// in the cancelled branch.
		if (resultCode == -1) {
			switch (code) {
			case ADD_CONTACT:
				onContactAdded();
				break;
			case CHANGE_CATEGORY_WITH_FILTER:
				onCategoryChangeResult(intent, true);
				break;
			case SAVE_ATTACHMENT:
				new SaveAttachmentResultHandler().handle(intent, this);
				break;
			case UNSUBSCRIBE_MAIL:
				updateFooter();
				break;
			case CONTEXT_MENU:
				onContextMenuItemSelected(WebViewMenu.getSelectedItem(intent));
				break;
			case CANCEL_TRANSACTION: {
				// The transaction id comes from the extra_tr_id extra; the intent is read without
				// a null check here.
				String transactionId = intent.getStringExtra("extra_tr_id");
				transactionCanceller.cancel(attachAdapter, transactionId);
				break;
			}
			case LETTER_REMINDER:
				letterReminderController.onReminderPicked(intent);
				break;
			case GET_CLOUD_PATH_FOR_ATTACHES: {
				CloudPathFeature feature = FeatureLocator.locate(CloudPathFeature.class);
				// If CloudPathFeature cannot be located, the default cloud folder string is used
				// instead of a folder chosen in the intent.
				saveAttachesToCloud(feature != null ? feature.getFolderPath(intent) : getString(com.my.mail.R.string.cloud_folder_to_save));
				break;
			}
			case GET_CLOUD_PATH_FOR_ONE_ATTACH: {
				CloudPathFeature feature = FeatureLocator.locate(CloudPathFeature.class);
				// The single attachment to save arrives as a serializable extra.
				saveAttachToCloud(feature != null ? feature.getFolderPath(intent) : getString(com.my.mail.R.string.cloud_folder_to_save),
						(Attach) intent.getSerializableExtra("EXTRA.HIDDEN.ATTACH"));
				break;
			}
			default:
				break;
			}
		}
		// Every result except GOOGLE_PAY reaches super and handleResultIntent, even one already
		// handled above.
		super.handleActivityResult(code, resultCode, intent);
		handleResultIntent(intent);
	}

	public void setPrintAdapter(PrintDocumentAdapter adapter) {
		// Replaces any earlier PrintHelper and restarts the content loader so the new adapter is
		// used.
		messageOpener = new PrintHelper(getLifecycleActivity(), adapter);
		restartContentLoader();
	}

	@Override
	public void writeMailTo(String address) {
		// Builds a SEND intent that targets SharingActivity as plain text, with the address as a
		// one-element EXTRA_EMAIL array.
		startActivity(WriteActivity.createIntent(getContext(), "android.intent.action.SEND")
				.setClass(getLifecycleActivity(), SharingActivity.class).addCategory("android.intent.category.DEFAULT")
				.setType("text/plain").putExtra("android.intent.extra.EMAIL", new String[]{address}));
	}

	@Override
	public void searchFrom(String address) {
		// Opens search for mails from the address, passing the query as a Parcelable and turning
		// off the transition animation.
		startActivity(new Intent(getLifecycleActivity(), SearchActivity.class)
				.putExtra("extra_search_query", (Parcelable) MailboxSearch.createSearchForFrom(address))
				.putExtra("extra_search_type", SearchMailsFragment.SearchType.FROM.toString())
				.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
	}

	@Override
	public View findViewInRoot(int id) {
		// Looks up views only while this fragment is on top and has a view; in every other case it
		// returns null.
		if (isTopFragment()) {
			View view = getView();
			if (view != null) {
				return view.findViewById(id);
			}
		}
		return null;
	}

	public void onMessageDisplayed() {
		updateFooter();
		refreshMessageActions();
		// The ad analytics event is sent only when banners are enabled.
		if (isBannersEnabled()) {
			MailAppDependencies.analytics(getContext()).adsReadMsgView();
		}
	}

	public void processPendingAction() {
		// Reports the pending action without clearing it; clearPendingAction has to be called
		// separately.
		if (pendingAction.hasPending()) {
			trackMessageLeave(pendingAction.get());
		}
	}

	public void clearPendingAction() {
		pendingAction.clear();
	}

	/**
	 * Hides the toolbar when this fragment is not on top or the scroll is in the middle. Example:
	 * with a minimum height of 56 and a maximum scroll of 1000, y 30 is at the top, y 950 is at
	 * the bottom, and y 500 hides the toolbar.
	 */
	private class ScrollPositionChecker implements ToolbarScrollHelper.PositionChecker {

		private int getToolbarMinHeight(Context context) {
			return context.getResources().getDimensionPixelSize(com.my.mail.R.dimen.toolbar_min_height);
		}

		@Override
		public boolean isToolbarHidden() {
			return !isTopFragment() || (!isAtTop() && !isAtBottom());
		}

		public boolean isAtBottom() {
			return messageContainer.getMaxScrollContainerY() - getToolbarMinHeight(messageContainer.getContext()) < messageContainer.getScrollContainerY();
		}

		public boolean isAtTop() {
			return messageContainer.getScrollContainerY() < getToolbarMinHeight(messageContainer.getContext());
		}
	}

	@Override
	public void onAttachPreviewRequested(int index) {
		// The adapter item is cast to AttachInformation. The preview opens only when the fragment
		// is added and the attachment is not empty.
		AttachInformation attach = (AttachInformation) attachAdapter.getItem(index);
		if (isAdded() && !attach.isEmpty()) {
			getAccessProcessor().process(new ShowAttachDialogEvent(this, attach));
			MailAppDependencies.analytics(getContext()).onAttachPreviewFromMailLongClicked(getMailMessageId(), getAccount());
		}
	}

	public boolean isDefaultReplyAvailable() {
		// All four must hold: fast reply enabled, sender marked as default reply, a reply-to
		// address present, and recipients present.
		return isFastReplyEnabled() && isDefaultReply && getReplyToAddress() != null && hasReplyRecipients();
	}

	protected void initToBlock() {
		// Each init method looks up its view inside bodyContainer, so bodyContainer must be set
		// before it runs and it must run before the view is used.
		toLetterView = (LetterView) bodyContainer.findViewById(com.my.mail.R.id.to_addr_block);
	}

	protected LetterView getFromLetterView() {
		return fromLetterView;
	}

	protected void initFromBlock() {
		fromLetterView = (LetterView) bodyContainer.findViewById(com.my.mail.R.id.from_addr_block);
	}

	protected void initCcBlock() {
		ccLetterView = (LetterView) bodyContainer.findViewById(com.my.mail.R.id.cc_addr_block);
	}

	protected LetterView getCcLetterView() {
		return ccLetterView;
	}

	protected View getCcAddrDivider() {
		return ccAddrDivider;
	}

	protected void initToDivider() {
		toAddrDivider = bodyContainer.findViewById(com.my.mail.R.id.to_addr_block_top_divider);
	}

	protected void initCcDivider() {
		ccAddrDivider = bodyContainer.findViewById(com.my.mail.R.id.cc_addr_block_top_divider);
	}

	public boolean isScrollLocked() {
		// Scrolling counts as locked for as long as the message is shown in AMP mode.
		return isAmpMode;
	}

	@Override
	public MailMessageContent getMessageContent() {
		return messageContent;
	}

	protected void populateLetterView(LetterViewType type, List<BannerItem> banners) {
		// Clears the block and adds one bubble per banner in list order, so an empty list leaves
		// the block empty.
		LetterView view = type.getView(this);
		view.clear();
		for (BannerItem banner : banners) {
			view.addView(createBubbleView(banner), createLayoutParams());
		}
	}

	protected void addLetterLine(LetterViewType type, String address, int titleId) {
		// Binds a line with a label only, with no lead view and no trail view.
		bindLetterView(type, address, titleId, null, null);
	}

	protected void bindLetterView(LetterViewType type, String address, int labelId, View leadView, View trailView) {
		LetterView view = type.getView(this);
		View labelView = LayoutInflater.from(getLifecycleActivity())
				.inflate(com.my.mail.R.layout.mailview_header_to_label, null);
		((TextView) labelView.findViewById(com.my.mail.R.id.label)).setText(labelId);
		// setLabel always gets a lead view; an empty View stands in when none is given.
		if (leadView == null) {
			leadView = new View(getLifecycleActivity());
		}
		view.setLabel(labelView, leadView);
		view.setVisibility(View.VISIBLE);
		// An empty or null address shows trailView if one is given and otherwise hides the block.
		// Any other address is resolved later by LoadRecipientsEvent.
		if (TextUtils.isEmpty(address)) {
			view.clear();
			if (trailView != null) {
				view.addView(trailView, createLayoutParams());
			} else {
				view.setVisibility(View.GONE);
			}
		} else {
			getAccessProcessor().process(new LoadRecipientsEvent(this, type, address));
		}
	}

	protected void bindHeaders() {
		if (messageContent != null) {
			// Each init call comes before the use of its view or divider, because the bind steps
			// read the fields those calls set.
			initToBlock();
			addLetterLine(LetterViewType.TO, messageContent.getTo(), com.my.mail.R.string.mailbox_to);
			initCcBlock();
			addLetterLine(LetterViewType.CC, messageContent.getCC(), com.my.mail.R.string.mailbox_cc);
			initCcDivider();
			// Example: an empty Cc field hides the Cc divider, and a non-empty Cc field shows it.
			ccAddrDivider.setVisibility(TextUtils.isEmpty(messageContent.getCC()) ? View.GONE : View.VISIBLE);
			initToDivider();
			toAddrDivider.setVisibility(TextUtils.isEmpty(messageContent.getTo()) ? View.GONE : View.VISIBLE);
		}
	}

	protected void bindFromHeader(HeaderInfo info, boolean isInitial) {
		initFromBlock();
		// The From block uses headerAnchorView as its lead view.
		bindLetterView(LetterViewType.FROM, info.getFrom(), com.my.mail.R.string.mailbox_from, headerAnchorView, null);
	}

	public void addHeaderView(View headerView) {
		ViewGroup group = bodyContainer;
		// If the DKIM decorator reports a header banner, the new header goes at index 1, after
		// that banner; otherwise it goes at index 0.
		group.addView(headerView, dkimDecorator.hasHeaderBanner(group) ? 1 : 0);
	}

	protected void applyFromLetterState(LetterViewType type, List<BannerItem> items) {
		// Acts only on FROM with at least one item, and reads the first item's expanded flag. A
		// change rebuilds the menu controller and returns; an unchanged flag installs
		// attachmentGroups instead.
		if (type == LetterViewType.FROM && !items.isEmpty()) {
			boolean isExpanded = items.get(0).isExpanded();
			if (fromLetterExpanded != isExpanded) {
				fromLetterExpanded = isExpanded;
				actionBarController.setMenuController(createMenuController());
				return;
			}
			actionBarController.setMenuController(attachmentGroups);
		}
	}

	@Override
	public void postFromLetterLayout() {
		// Posted to the handler, so the menu controller is created later, not inside the current
		// callback.
		handler.post(this::createMenuController);
	}

	@Override
	public void removeBannerView(View banner) {
		bannerContainer.removeView(banner);
		// Hides the container once its last banner has been removed.
		if (bannerContainer.getChildCount() == 0) {
			bannerContainer.setVisibility(View.GONE);
		}
	}

	@Override
	public BannerBuilder createBannerBuilder() {
		return new BannerBuilder.Default<>(getContext());
	}

	protected void setState(State state) {
		log.d("Apply state " + state + " this = " + this);
		// The state is stored before apply runs, so apply already sees it as the fragment's
		// current state.
		this.state = state;
		state.apply(this);
	}

	private class MenuVisibilityListener implements ActionBar.OnMenuVisibilityListener {

		@Override
		public void onMenuVisibilityChanged(boolean isVisible) {
			// The menu view is logged only when the menu opens, but the controller is told about
			// both opening and closing.
			if (isVisible) {
				logMessageOptionMenuView();
			}
			actionBarController.onMenuVisibilityChanged(isVisible);
		}
	}

	/**
	 * Maps an attachment choice to an intent; NONE gives null, so callers must handle a missing
	 * intent.
	 */
	private enum AttachmentAction {
		NONE {
			@Override
			Intent perform(AttachIntentFactory shareHelper, Uri uri) {
				return null;
			}
		},
		SHARE {
			@Override
			Intent perform(AttachIntentFactory shareHelper, Uri uri) {
				return shareHelper.createShareIntent(uri);
			}
		},
		OPEN {
			@Override
			Intent perform(AttachIntentFactory shareHelper, Uri uri) {
				return shareHelper.createOpenIntent(uri);
			}
		};

		abstract Intent perform(AttachIntentFactory shareHelper, Uri uri);
	}

	public void saveCurrentMessage() {
		// Saves only when this fragment is on top and content is loaded.
		if (isTopFragment() && messageContent != null) {
			dataManager.onContentUpdated(messageContent);
		}
	}

	MailViewPreferences.Settings getPreferenceSettings() {
		// The settings are read fresh from the default shared preferences on each call.
		return MailViewPreferences.Settings.from(PreferenceManager.getDefaultSharedPreferences(getAppContext()));
	}

	@Override
	public PlateController getDataPlate() {
		return dataPlate;
	}

	@Override
	public PlateController getFirstPlate() {
		return firstPlate;
	}

	@Override
	public void onAccessDenied() {
		changeState(State.ACCESS_DENIED);
	}

	@Override
	public void onSubmit() {
		log.d("onSubmitClick");
		performSubmit();
	}

	@Override
	public void onLoadingFailed() {
		// Posted to the handler, so AMP error handling runs on that handler's thread rather than
		// in the caller's context.
		handler.post(new Runnable() {
			@Override
			public void run() {
				onAmpLoadingError();
			}
		});
	}

	@Override
	public void onContentHeightChanged(int contentHeight) {
		if (messageContainer != null) {
			// The content load trace is stopped on each height change, and the pending action is
			// told the content is ready even when the container is null.
			PerformanceMonitor.from(getAppContext()).getContentLoadTrace().stop();
			messageContainer.setContentHeight(contentHeight);
		}
		pendingAction.notifyContentReady();
	}

	@Override
	public void onViewReady() {
		// The promo dialog is offered only while this fragment is on top.
		if (isTopFragment()) {
			promoDialog.showIfNeeded(this);
		}
	}

	public void setAnalyticsListener(AnalyticsEventListener listener) {
		// The listener is stored on the fragment and also passed to the tracker.
		this.analyticsListener = listener;
		analyticsTracker.setListener(listener);
	}

	@Override
	public void onPaymentShown() {
		paymentPlate.onSheetShown();
	}

	@Override
	public void onPaymentSheetHidden() {
		paymentPlate.onSheetHidden();
	}
}
