/*
 * Shows one mail message. It binds the header, attachments and HTML body into a WebView inside a
 * scrolling message container, and keeps the toolbar menu and footer in step with the load and
 * access state. It also starts message actions such as trash, delete, archive and category change,
 * each with undo and analytics. Asynchronous lookups run as access events that hold the fragment
 * and call back into it: SenderAccessEvent updates contactAdded and then the footer, and
 * AttachLinksAccessEvent stores links and then refreshes the attachment adapter. onMessageLoaded
 * binds only when both messageContent and the views exist, so load and view creation may finish in
 * either order. The fields below are the state these paths share, and many of them stay null until
 * content arrives.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import com.my.mail.R;
import com.nobu_games.android.view.web.MailMessageContainer;
import com.nobu_games.android.view.web.MailWebView;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import ru.pelraro.MailApplication;
import ru.pelraro.access.folders.GrantsChecker;
import ru.pelraro.analytics.MailAppDependencies;
import ru.pelraro.auth.AuthFeatures;
import ru.pelraro.config.Configuration;
import ru.pelraro.data.entities.Attach;
import ru.pelraro.data.entities.AttachCloud;
import ru.pelraro.data.entities.AttachCloudStock;
import ru.pelraro.data.entities.AttachLink;
import ru.pelraro.data.entities.BannersContent;
import ru.pelraro.data.entities.MailMessageContent;
import ru.pelraro.glasha.domain.enums.GrantsEnum;
import ru.pelraro.googlepay.ui.bottomsheet.paymentmethod.PaymentMethodListener;
import ru.pelraro.googlepay.ui.bottomsheet.totalprice.TotalPriceListener;
import ru.pelraro.imageloader.ImageLoaderProvider;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.ContentHolder;
import ru.pelraro.logic.content.FeatureConditions;
import ru.pelraro.logic.content.FragmentAccessEvent;
import ru.pelraro.logic.content.MailItemTransactionCategory;
import ru.pelraro.logic.content.impl.ArchiveAction;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.logic.content.impl.FolderNameEvaluator;
import ru.pelraro.logic.content.impl.MoveToTrashAction;
import ru.pelraro.logic.content.impl.RemoveFromTrashAction;
import ru.pelraro.logic.content.AttachLinksListener;
import ru.pelraro.logic.content.BooleanListener;
import ru.pelraro.logic.event.LoadHeaderInfoEvent;
import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.ui.RequestCode;
import ru.pelraro.ui.addressbook.card.ContactActivity;
import ru.pelraro.ui.addressbook.model.ContactInfo;
import ru.pelraro.ui.attachmentsgallery.AttachIntentFactory;
import ru.pelraro.ui.attachmentsgallery.GalleryController;
import ru.pelraro.ui.datepicker.DateTimePickerDialog;
import ru.pelraro.ui.dialogs.ContextMenuDialog;
import ru.pelraro.ui.dialogs.WaitForActionDialogComplereFactory;
import ru.pelraro.ui.dialogs.WebViewMenu;
import ru.pelraro.ui.dkim.DkimDecorator;
import ru.pelraro.ui.fragments.AbstractWebViewHandlerFragment;
import ru.pelraro.ui.fragments.adapter.AttachmentsAdapter;
import ru.pelraro.ui.fragments.adapter.MailContentAdapter;
import ru.pelraro.ui.fragments.mailbox.category.CategoryEvaluator;
import ru.pelraro.ui.fragments.mailbox.category.ChangeCategoryDialog;
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyParams;
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyView;
import ru.pelraro.ui.fragments.mailbox.newmail.BubbleView;
import ru.pelraro.ui.fragments.mailbox.pullactions.FooterPlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.HeaderPlateAction;
import ru.pelraro.ui.fragments.mailbox.plateactions.InfoPlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.PlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.SecondaryPlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.SwitchPlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.TertiaryPlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.TriggerAction;
import ru.pelraro.ui.fragments.mailbox.plates.PlateController;
import ru.pelraro.ui.fragments.mailbox.plates.moneta.MonetaPlate;
import ru.pelraro.ui.fragments.mailbox.plates.receipt.ReceiptPlate;
import ru.pelraro.ui.fragments.mailbox.promodialog.PromoDialogController;
import ru.pelraro.ui.fragments.view.BannerItem;
import ru.pelraro.ui.fragments.view.BubblesLayout;
import ru.pelraro.ui.readmail.ReadMailHelper;
import ru.pelraro.ui.webview.WebEventsInterface;
import ru.pelraro.uikit.dialog.MailAlertDialog;
import ru.pelraro.uikit.scroll.ToolbarScrollHelper;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.util.toast.Toaster;
import ru.pelraro.utils.Locator;

/**
 * The fragment is the single callback target for its adapters, web view, plates, dialogs, loader
 * and payment sheets, which is why it implements so many listener and host interfaces. Most of
 * those callbacks read or change the shared fields declared further down.
 */
@LogConfig(logLevel = Level.D, logTag = "MailViewFragment")
@SuppressLint("ValidFragment")
public class MailViewFragment extends AbstractWebViewHandlerFragment implements
		AttachmentsAdapter.Listener, MailWebView.ActionModeListener, BubblesLayout.Listener, LoaderManager.LoaderCallbacks<String>, MailContentCallbacks,
		MailFooterState.Listener, MailViewListener, MailToolbarListener, FooterSlotAdapter.Listener, FastReplyView.Listener, MailContentHost,
		LoadHeaderInfoEvent.Listener, SwitchPlateAction.Host, HeaderPlateAction.Host,
		TertiaryPlateAction.Host, PlateAction.Host, SecondaryPlateAction.Host,
		FooterPlateAction.Host, TriggerAction.Host, InfoPlateAction.Host, DateTimePickerDialog.Listener,
		WebEventsInterface.Listener, AmpBridge.Listener, ActionBarController.Host, PromoDialogController.Listener, MailActionsHost,
		PlateController.PlateListener, PlateController.PlateStateListener, ReceiptPlate.Listener, MonetaPlate.Listener,
		GalleryController.AttachmentCallback, PaymentMethodListener, TotalPriceListener {

	/**
	 * Every method is empty, so handing out an instance means resets, load errors, banner results
	 * and load-start notices cause no reaction at all.
	 */
	private static class NoOpCallbacks implements MailContentCallbacks {

		@Override
		public void reset() {
		}

		@Override
		public void setLoadError(boolean error) {
		}

		@Override
		public void onBannersLoaded(MailMessageContent mailMessageContent, BannersContent top, BannersContent bottom) {
		}

		@Override
		public void onLoadingStarted() {
		}
	}

	/**
	 * One-method callback that receives the Uri chosen by whatever picker it is given to.
	 */
	private interface UriAction {
		void onUriPicked(Uri uri);
	}

	/**
	 * Each constant turns an attachment's mail Uri into the intent for its action through the
	 * supplied AttachIntentFactory. The constant-specific bodies take the place of a switch over
	 * the action.
	 */
	private enum AttachmentAction {
		/**
		 * NONE yields a null intent, which startActivitySafely treats as a no-op.
		 */
		NONE {
			@Override
			Intent perform(AttachIntentFactory uriProvider, Uri mailUri) {
				return null;
			}
		},
		SHARE {
			@Override
			Intent perform(AttachIntentFactory uriProvider, Uri mailUri) {
				return uriProvider.createShareIntent(mailUri);
			}
		},
		OPEN {
			@Override
			Intent perform(AttachIntentFactory uriProvider, Uri mailUri) {
				return uriProvider.createOpenIntent(mailUri);
			}
		};

		/**
		 * Every constant must override this. The result may be null, so callers should pass it to
		 * startActivitySafely rather than straight to startActivity.
		 */
		abstract Intent perform(AttachIntentFactory uriProvider, Uri mailUri);
	}

	/**
	 * A single static logger shared by all instances. logAttachmentState reaches it through
	 * this.log because a local variable there has the same name.
	 */
	private static final Log log = Log.getLog(MailViewFragment.class);

	/**
	 * Asks whether the message sender is already a contact and feeds the answer into the footer.
	 * access starts the lookup, and getCallHandler builds the BooleanListener bound to the
	 * fragment that handles the answer.
	 */
	private static class SenderAccessEvent extends FragmentAccessEvent<MailViewFragment, BooleanListener> {

		/**
		 * Fixes the version id of the serialized form for this event class.
		 */
		private static final long serialVersionUID = 7225124376663981031L;

		protected SenderAccessEvent(MailViewFragment fragment) {
			super(fragment);
		}

		@Override
		public void access(ContentHolder contentHolder) throws AccessibilityException {
			MailViewFragment fragment = getOwnerOrThrow();
			// With no content loaded there is no sender to check. The event is completed at once
			// so it does not stay pending.
			if (fragment.getMailContent() != null) {
				CommonDataManager dataManager = getDataManagerOrThrow();
				// The event itself is passed as the callback target for the lookup.
				dataManager.checkContactExists(fragment.getMailContent().getFrom(), this);
			} else {
				onEventComplete();
			}
		}

		@Override
		protected BooleanListener getCallHandler(final MailViewFragment fragment) {
			return new BooleanListener() {
				@Override
				public void onResult(boolean result) {
					// Refreshes the footer only when the contact-exists result changes, which
					// avoids a redundant rebuild for a repeated answer.
					if (fragment.contactAdded != result) {
						// The field is written before updateFooter runs, so anything the footer
						// reads during the rebuild already sees the new answer.
						fragment.contactAdded = result;
						fragment.updateFooter();
					}
				}
			};
		}
	}

	/**
	 * An inner class, not a static one, because it reads messageContainer and isTopFragment of the
	 * enclosing fragment.
	 */
	private class ScrollPositionChecker implements ToolbarScrollHelper.ScrollChecker {

		/**
		 * Reads the threshold in pixels from resources on every check, so it follows the current
		 * configuration.
		 */
		private int getToolbarMinHeight(Context context) {
			return context.getResources().getDimensionPixelSize(R.dimen.toolbar_min_height);
		}

		@Override
		public boolean isToolbarHidden() {
			// Hidden unless this is the top fragment and the scroll position is in neither the top
			// nor the bottom band, so the toolbar always shows for a fragment that is not on top.
			return !isTopFragment() || (!isAtTop() && !isAtBottom());
		}

		public boolean isAtBottom() {
			// Counts as bottom once the scroll offset is within one toolbar_min_height of the
			// maximum. For example, a max of 2000 px and a height of 56 px gives bottom for any
			// offset above 1944.
			return messageContainer.getMaxScrollContainerY() - getToolbarMinHeight(messageContainer.getContext()) < messageContainer.getScrollContainerY();
		}

		public boolean isAtTop() {
			// Counts as top while the offset is under one toolbar_min_height, so a small scroll
			// still shows the toolbar.
			return messageContainer.getScrollContainerY() < getToolbarMinHeight(messageContainer.getContext());
		}
	}

	/**
	 * Set to true by loadHeaderInfo just before the request goes out.
	 */
	private boolean loadPending;
	private CommonDataManager dataManager;
	private MailContentAdapter actionsAdapter;
	private ToolbarScrollHelper scrollHelper;
	private ActionBarController actionBarController;

	/**
	 * Footer adapter. updateFooter applies the computed footer state to it and installs its footer
	 * view in the message container.
	 */
	private FooterSlotAdapter<AdSlot> adSlots;
	/**
	 * Last answer from SenderAccessEvent. It starts false and changes only when a different answer
	 * arrives.
	 */
	private boolean contactAdded = false;

	private MailMessageContainer messageContainer;
	private MailWebView webView;
	private ToggleButton blockToggle;
	/**
	 * Starts at INITIALIZATION_STARTED. ACCESS_DENIED disables every toolbar action in
	 * updateToolbarMenu.
	 */
	private State state = State.INITIALIZATION_STARTED;
	/**
	 * This and the following attachment collections stay null until they are set.
	 * logAttachmentState reports null separately from an empty collection.
	 */
	private Collection<Attach> attachments;
	private Collection<AttachLink> attachLinks;
	private Collection<AttachCloud> attachClouds;
	private Collection<AttachCloudStock> attachCloudStocks;
	/**
	 * When true, loadHtml always loads against webview_base_host, whatever the feature checks say.
	 */
	private boolean isAmpMode;
	private View changeCategoryView;
	private View attachContainer;
	private View mailboxHeader;
	private View attachmentsContainer;
	private View attachmentsPlaceholder;
	private View replyContainer;
	private ViewGroup bodyContainer;
	private TextView titleView;
	private int attachCount;
	private String mailMessageId;
	private TextView statusView;
	private HeaderInfo headerInfo;
	/**
	 * Null until a message is loaded. loadHeaderInfo and loadAttachLinks read it without a null
	 * check, so they must run only after it is set.
	 */
	private MailMessageContent messageContent;
	private ReadMailHelper readMailHelper;
	private DkimDecorator dkimDecorator;
	private MailApplication application;

	/**
	 * Requests the link attachments of the current message and hands them back to the fragment. A
	 * failure is ignored, so the links shown before stay in place.
	 */
	private static class AttachLinksAccessEvent extends FragmentAccessEvent<MailViewFragment, AttachLinksListener> {

		protected AttachLinksAccessEvent(MailViewFragment fragment) {
			super(fragment);
		}

		@Override
		public void access(ContentHolder contentHolder) throws AccessibilityException {
			CommonDataManager dataManager = getDataManagerOrThrow();
			MailViewFragment fragment = getOwnerOrThrow();
			dataManager.requestAttachLinks(contentHolder, fragment.getMailContent(), this);
		}

		@Override
		protected AttachLinksListener getCallHandler(final MailViewFragment fragment) {
			return new AttachLinksListener() {
				@Override
				public void onResult(List<AttachLink> attachLinks) {
					// The links are stored before the adapter update, so the refresh already
					// includes them.
					fragment.setAttachLinks(attachLinks);
					fragment.updateAttachAdapter();
				}

				// With an empty error handler, a failed request changes neither the stored links
				// nor the adapter.
				@Override
				public void onError() {
				}
			};
		}
	}

	/**
	 * Long press on a contact bubble. It logs the tap and opens a popup for that bubble's item.
	 */
	private class AttachLongClickListener implements View.OnLongClickListener {
		private final BannerItem item;

		private AttachLongClickListener(BannerItem item) {
			this.item = item;
		}

		@Override
		public boolean onLongClick(View v) {
			trackContactLongTap();
			showPopup(v, item);
			// Returning true consumes the long press, so Android does not also deliver a click and
			// open the contact.
			return true;
		}
	}

	/**
	 * Plain tap on a contact bubble. It logs the tap and opens the contact card for the bubble's
	 * item.
	 */
	private class BubbleClickListener implements View.OnClickListener {
		private final BannerItem item;

		private BubbleClickListener(BannerItem item) {
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			trackContactTap();
			openContact(item);
		}
	}

	/**
	 * Walks the parent chain upward from the child's direct parent and returns at the first match.
	 * For a chain child, LinearLayout, container, the match comes at the second step. A view is
	 * never counted as its own descendant, so passing the container itself as the child does not
	 * match at the first step.
	 */
	private boolean isDescendantOf(View childView, ViewGroup container) {
		{
			ViewParent parent = childView.getParent();
			while (parent != null) {
				if (parent == container) {
					return true;
				}
				parent = parent.getParent();
			}
			return false;
		}
	}

	private void updateFooter() {
		// Footer state is computed only for the top fragment with loaded content. Padding and the
		// footer view are still applied either way, so the container always receives the adapter's
		// current footer.
		if (isTopFragment() && getMailContent() != null) {
			// headerInfo is dereferenced here, so it must already be bound whenever content is
			// present.
			computeFooterState().apply(getContext(), headerInfo.getFrom(), getContactInfo(), this, adSlots);
		}
		// The bottom padding is set before the footer view is installed, so the container receives
		// a view that already has its final padding.
		adSlots.setBottomPadding(getBottomPaddingPx());
		messageContainer.setFooter(adSlots.getFooterView());
	}

	private void showCategoryChangeDialog(Configuration.CategoryChangeBehavior.ViewType type) {
		ChangeCategoryDialog dialog = ChangeCategoryDialog.newInstance(getHeaderInfo2(), getAppContext2(), type);
		// The dialog reports its choice back to this fragment under RequestCode.CHANGE_CATEGORY.
		dialog.setTarget(this, RequestCode.CHANGE_CATEGORY);
		dialog.show(getFragmentManager(), "CHANGE_CATEGORY_DLG");
		// Analytics for the click are skipped when folder evaluation aborts. The dialog is already
		// shown by then.
		FolderNameEvaluator folderEvaluator = new FolderNameEvaluator(getContext());
		// Both evaluators are called with a null argument. Their results are used only as
		// analytics labels.
		String folder = folderEvaluator.evaluate(null);
		CategoryEvaluator categoryEvaluator = new CategoryEvaluator(getCategoryViewModel());
		String actualCategory = categoryEvaluator.evaluate(null);

		if (!folderEvaluator.abort()) {
			MailAppDependencies.analytics(getContext()).addCategoryAlertActionClick(type.toString(), folder, actualCategory);
		}
	}


	private void setMenuItemEnabled(Menu menu, int menuItemId, boolean isEnabled) {
		MenuItem menuItem = menu.findItem(menuItemId);
		// Menus that lack this item are skipped silently, so one id list works for every menu
		// variant.
		if (menuItem == null) return;
		menuItem.setEnabled(isEnabled);

		// Restricted folders keep items that cannot be performed visible, but they are greyed out.
		// The title is recoloured with a span and the icon, if any, gets alpha 123 of 255.
		if (GrantsChecker.isRestricted(getHeaderInfo2().getFolderId()) && !canPerformToolbarAction(menuItemId)) {
			Drawable drawableIcon = menuItem.getIcon();
			String title = menuItem.getTitle().toString();
			SpannableString s = new SpannableString(title);
			s.setSpan(new ForegroundColorSpan(Color.GRAY), 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			menuItem.setTitle(s);
			if (drawableIcon != null)
				drawableIcon.setAlpha(123);
		}
	}

	private void loadHeaderInfo() {
		// Marks a header request as outstanding before it is issued, so a quick result still finds
		// the flag set.
		loadPending = true;
		dataManager.requestHeaderInfo(messageContent.getId(), messageContent.getFrom());
	}

	/**
	 * Builds a ContactInfo from the bubble's email and account and copies its full and muted
	 * flags. It then opens ContactActivity for a result under RequestCode.CONTACT_INFO, with
	 * "MailView" given as the origin.
	 */
	private void openContact(BannerItem item) {
		ContactInfo contactInfo = new ContactInfo(item.getEmail(), item.getAccount());
		contactInfo.setFull(item.isFull());
		contactInfo.setMuted(item.isMuted());
		Intent intent = new Intent(getLifecycleActivity(), ContactActivity.class);
		intent.putExtra("contactInfo", contactInfo);
		intent.putExtra("from", "MailView");
		startForResult(intent, RequestCode.CONTACT_INFO);
	}

	private void updateToolbarMenu(Menu toolbarMenu) {
		// Every action is disabled until content is loaded, and it stays disabled when access is
		// denied. The bulk attachment actions also require a non-empty attachment set.
		boolean visible = getMailContent() != null && state != State.ACCESS_DENIED;
		setMenuItemEnabled(toolbarMenu, R.id.toolbar_mailview_action_move, visible);
		setMenuItemEnabled(toolbarMenu, R.id.toolbar_mailview_action_spam, visible);
		setMenuItemEnabled(toolbarMenu, R.id.toolbar_mailview_action_unspam, visible);
		setMenuItemEnabled(toolbarMenu, R.id.toolbar_mailview_action_delete, visible);
		setMenuItemEnabled(toolbarMenu, R.id.toolbar_mailview_action_archive, visible);
		setMenuItemEnabled(toolbarMenu, R.id.toolbar_mailview_action_print, visible);
		setMenuItemEnabled(toolbarMenu, R.id.toolbar_mailview_action_change_cat, visible);
		setMenuItemEnabled(toolbarMenu, R.id.toolbar_mailview_action_save_to_cloud, visible);
		setMenuItemEnabled(toolbarMenu, R.id.toolbar_mailview_action_save_as_pdf, visible);
		setMenuItemEnabled(toolbarMenu, R.id.toolbar_mailview_action_unsubscribe, visible);
		setMenuItemEnabled(toolbarMenu, R.id.toolbar_mailview_action_save_all_attachments, visible && !hasEmptyAttach());
		setMenuItemEnabled(toolbarMenu, R.id.toolbar_mailview_action_share_all_attachments, visible && !hasEmptyAttach());
		setMenuItemEnabled(toolbarMenu, R.id.toolbar_mailview_action_redirect, visible);
		setMenuItemEnabled(toolbarMenu, R.id.toolbar_mailview_action_mute, visible);
		setMenuItemEnabled(toolbarMenu, R.id.toolbar_mailview_action_unmute, visible);
		setMenuItemEnabled(toolbarMenu, R.id.toolbar_mailview_action_remind, visible);
		setMenuItemEnabled(toolbarMenu, R.id.toolbar_mailview_action_toggle_dark_mode, visible);
		setMenuItemEnabled(toolbarMenu, R.id.toolbar_mailview_action_create_event, visible);
	}

	/**
	 * Returns the extra of the WebView's latest hit test, such as a link target. It returns null
	 * when there is no hit-test result.
	 */
	private String getHitTestExtra() {
		String result = null;
		WebView.HitTestResult hitTestResult = webView.getHitTestResult();
		if (hitTestResult != null) {
			result = hitTestResult.getExtra();
		}
		return result;
	}

	private void resetScrollHelper() {
		scrollHelper.reset(true, true);
	}

	/**
	 * The guard keeps repeated calls from opening a second fast reply while one is shown. The
	 * reply parameters are the message id and the To and Cc lists of headerInfo.
	 */
	private void showFastReply() {
		if (isSmartReplyAvailable() && !isFastReplyShown()) {
			FastReplyParams fastReplyOptions = new FastReplyParams(headerInfo.getMailMessageId(), headerInfo.getTo(), headerInfo.getCc());
			getFastReplyManager().attach(this).show(fastReplyOptions, null);
		}
	}

	private void showContextMenu(WebViewMenu.Result params) {
		ContextMenuDialog dialog = params.createDialog();
		dialog.setTarget(this, RequestCode.CONTEXT_MENU);
		// Commits allowing state loss so the menu can still be added after state is saved. The
		// dialog may then not survive a restore.
		getFragmentManager().beginTransaction().add(dialog, "CONTEXT_MENU_FRAGMENT").commitAllowingStateLoss();
	}

	private int getHitTestType() {
		// When there is no hit-test result this returns 0, and getHitTestExtra returns null.
		int result = 0;
		WebView.HitTestResult hitTestResult = webView.getHitTestResult();
		if (hitTestResult != null) {
			result = hitTestResult.getType();
		}
		return result;
	}

	private void showDeleteDialog() {

		// The undo text is built for a single message.
		MailsUndoStringProvider undoProvider = new MailsUndoStringProvider(1);
		WaitForActionDialogComplereFactory progressDialogFactory = new WaitForActionDialogComplereFactory();
		// This uses folder id -1 for the undo listener, whereas move-to-trash and archive use
		// fixed folder ids.
		new RemoveFromTrashAction.Builder().setEditorFactory(createEditorFactory()).setUndoStringProvider(undoProvider).setUndoListener(createUndoListener().getForFolder(-1L)).setRequestCode(RequestCode.REMOVE_FROM_TRASH_DIALOG).setProgressFactory(progressDialogFactory).setAccessHolder(getAccessHolder()).setFragmentManager(getLifecycleActivity().getSupportFragmentManager()).build().execute();
		// The event is logged as soon as execute returns. Nothing here waits for the action's
		// result, so it is recorded even if the delete is later undone.
		MailAppDependencies.analytics(getContext()).messageAction("Delete", isThreadEnabled(), getMailMessageId2(), getAccount());
	}

	/**
	 * A null intent is ignored. A missing handler or a denied launch shows an error toast instead
	 * of crashing.
	 */
	private void startActivitySafely(Intent intent) {
		if (intent == null) {
			return;
		}
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException | SecurityException ex) {
			// ActivityNotFoundException and SecurityException are both reduced to the same toast,
			// so the user cannot tell them apart.
			Toaster.with(requireContext()).asError().setText(R.string.application_unavailable_to_open_this_file).show();
		}
	}

	private void loadAttachLinks() {
		// Links are requested only when the message has a link group id. The results then re-feed
		// the attachment adapter.
		if (messageContent.getAttachLinkGroupId() != null) {
			// The request runs through the access event processor rather than directly, so the
			// data manager and owner checks in AttachLinksAccessEvent apply.
			getAccessEventProcessor().execute(new AttachLinksAccessEvent(this));
		}
	}

	@SuppressLint("NewApi")
	private void loadHtml(String htmlText) {
		// The base host the message HTML is loaded against depends on the AMP mode and feature checks
		final boolean isLegoDesignAvailable = !isAmpMode && (CommonDataManager.getInstance(getContext()).getConditionChecker().check(FeatureConditions.LEGO_DESIGN, new Void[0])
				|| AuthFeatures.getInstance().isEnabled());
		// Picks null_webview_base_host only when the feature path applies, and webview_base_host
		// otherwise. For example, with isAmpMode true the first flag is false, so the host is
		// always webview_base_host.
		final int baseAddressId = isLegoDesignAvailable ? R.string.null_webview_base_host : R.string.webview_base_host;
		final String baseUrl = "https://" + getString(baseAddressId);
		// Relative references in the message HTML resolve against baseUrl. The body is given as
		// UTF-8 text/html, and no history URL is passed.
		webView.loadDataWithBaseURL(baseUrl, htmlText, "text/html", "utf-8", null);
		MailboxFacade facade = MailboxFacade.from(getContext());
		// The load timer stops and the render timer starts once the HTML is handed to the WebView,
		// so load time excludes rendering.
		facade.getLoadTimer().stop();
		facade.getRenderTimer().start();
	}

	/**
	 * Simple notice with the app name as its title. The OK listener is empty, so no action follows
	 * the press.
	 */
	private void showSdCardNotReadyDialog() {
		MailAlertDialog.Builder builder = new MailAlertDialog.Builder(getLifecycleActivity());
		builder.setMessage(getString(R.string.mailbox_mailcontent_attach_sd_card_is_not_ready));
		builder.setTitle(R.string.app_name);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	private void handleTransactionCategory(Intent data, boolean flag_to_back) {
		// A missing category extra resets the transaction category for the message. A present one
		// sets it. Both pass flag_to_back through.
		MailItemTransactionCategory cat = (MailItemTransactionCategory) data.getSerializableExtra("transaction_cat");
		if (cat == null) {
			CommonDataManager.getInstance(getContext()).resetTransactionCategory(getHeaderInfo2().getMailMessageId(), flag_to_back);
		} else {
			CommonDataManager.getInstance(getContext()).setTransactionCategory(cat, getHeaderInfo2().getMailMessageId(), flag_to_back);
		}
	}

	private ActionBar getActionBarCompat() {
		FragmentActivity Activity = getLifecycleActivity();
		// This cast assumes the hosting activity is an AppCompatActivity. It returns null once the
		// fragment is detached.
		return Activity != null ? ((AppCompatActivity) Activity).getSupportActionBar()
				: null;
	}

	private void showLoadingState(boolean withReply) {
		// Clears any error, shows the message view and hides the WebView until the body is loaded.
		// The reply area is only made visible here, never hidden.
		setErrorState(null);
		showMessageView();
		dismissProgressDialog();
		mailboxHeader.setVisibility(View.VISIBLE);
		attachmentsContainer.setVisibility(View.VISIBLE);
		if (withReply) {
			replyContainer.setVisibility(View.VISIBLE);
		}
		// Tells the read tracker which message started loading. headerInfo must therefore be bound
		// before this runs.
		readMailHelper.onMailLoadingStarted(headerInfo.getMailMessageId());
		webView.setVisibility(View.GONE);
	}

	private void updateDkimView() {
		MailMessageContent mailMessage = messageContent;
		if (mailMessage != null) {
			// The DKIM warning is added only when the decorator accepts the message's DKIM value.
			// Without content nothing is shown.
			if (dkimDecorator.isApplicable(mailMessage.getDkim())) {
				dkimDecorator.showWarning(LayoutInflater.from(getContext()), bodyContainer);
			}
		}
	}

	/**
	 * Does nothing while the adapter has not been created, so it can be called at any stage.
	 */
	private void resetActions() {
		if (actionsAdapter != null) {
			actionsAdapter.getController().reset();
		}
	}

	/**
	 * Builds one debug line that lists the attachment count and the size of each attachment
	 * collection, followed by mailMessageId.
	 */
	private void logAttachmentState() {
		StringBuilder log = new StringBuilder();
		log.append("setAttachments: ");
		log.append("mAttachCount = ");
		log.append(attachCount);

		// Each collection may still be null before loading, so null is logged explicitly rather
		// than as a size.
		if (attachments != null) {
			log.append("mAttachments.size() = ");
			log.append(attachments.size());
		} else {
			log.append("mAttachments = null");
		}
		log.append("; ");
		if (attachLinks != null) {
			log.append("mAttachLink.size() = ");
			log.append(attachLinks.size());
		} else {
			log.append("mAttachLink = null");
		}
		log.append("; ");
		if (attachClouds != null) {
			log.append("mAttachsCloud.size() = ");
			log.append(attachClouds.size());
		} else {
			log.append("mAttachsCloud = null");
		}
		if (attachCloudStocks != null) {
			log.append("mAttachCloudStock.size() = ");
			log.append(attachCloudStocks.size());
		} else {
			log.append("mAttachCloudStock = null");
		}
		log.append("; ");
		log.append("mFrom = ");
		log.append(mailMessageId);
		log.append(";");
		// this.log is needed because the local StringBuilder named log hides the static logger.
		this.log.d(log.toString());
	}

	/**
	 * Follows the same builder chain as showDeleteDialog but uses MoveToTrashAction. The result
	 * comes back under RequestCode.REMOVE_DIALOG, and analytics record "MoveToBin".
	 */
	private void showMoveToBinDialog() {
		MailsUndoStringProvider undoStringProvider = new MailsUndoStringProvider(1);
		WaitForActionDialogComplereFactory dialogFactory = new WaitForActionDialogComplereFactory();
		new MoveToTrashAction.Builder().setUndoStringProvider(undoStringProvider).setUndoListener(createUndoListener().getForFolder(500002L)).setEditorFactory(createEditorFactory()).setAccessHolder(getAccessHolder()).setFragmentManager(getLifecycleActivity().getSupportFragmentManager()).setRequestCode(RequestCode.REMOVE_DIALOG).setProgressFactory(dialogFactory).build().execute();
		MailAppDependencies.analytics(getContext()).messageAction("MoveToBin", isThreadEnabled(), getMailMessageId2(), getAccount());
	}

	private View createBubbleView(BannerItem item) {
		BubbleView view = (BubbleView) getLifecycleActivity().getLayoutInflater().inflate(R.layout.bubble_item, null);
		// Inflated without a parent, so layout params must be supplied by whoever adds the bubble.
		view.setStyle(0);
		view.setOnClickListener(new BubbleClickListener(item));
		view.setOnLongClickListener(new AttachLongClickListener(item));
		TextView nameView = (TextView) view.findViewById(com.vk.qr.R.id.text);
		nameView.setText(item.getName());

		View muteIcon = view.findViewById(R.id.mute_icon);
		// The mute icon takes space only for muted contacts. GONE rather than INVISIBLE lets the
		// name use the freed width.
		muteIcon.setVisibility(item.isMuted() ? View.VISIBLE : View.GONE);

		ImageView imageView = (ImageView) view.findViewById(R.id.left_icon);
		// The avatar is loaded with the item's own account's image loader.
		Locator.from(application).locate(ImageLoaderProvider.class).getImageLoader(item.getAccount())
				.loadAvatar(imageView, item.getEmail(), getLifecycleActivity(), null);
		return view;
	}

	private void onMessageLoaded() {
		// Does nothing until both content and views exist. Binding happens on whichever of load or
		// view creation completes last.
		if (messageContent == null) return;
		if (titleView == null) return;
		log.d("loaded messageContent = " + messageContent.getId());
		// Header info is rebuilt from the freshly loaded content each time, never reused from an
		// earlier message.
		bindHeaderInfo(buildHeaderInfo(messageContent), true);
		// Attachments are bound only with the VIEW_ATTACHMENT grant. The body still opens without
		// it.
		if (hasGrant(GrantsEnum.VIEW_ATTACHMENT)) updateAttachments();
		openMessageBody();
		actionBarController.update(createMenuController());
		// Saves only after the header, body and menu have been updated from the new content.
		saveCurrentMessage();
	}

	/**
	 * Uses the same folder and category evaluation as showCategoryChangeDialog. The view event is
	 * sent only when folder evaluation did not abort.
	 */
	private void trackCategoryView() {
		FolderNameEvaluator folderEvaluator = new FolderNameEvaluator(getContext());
		String folder = folderEvaluator.evaluate(null);
		CategoryEvaluator categoryEvaluator = new CategoryEvaluator(getCategoryViewModel());
		String actualCategory = categoryEvaluator.evaluate(null);
		if (!folderEvaluator.abort()) {
			MailAppDependencies.analytics(getContext()).addCategoryAlertView(folder, actualCategory);
		}
	}

	/**
	 * Same action pattern as moving to trash, but without a progress dialog factory. Its result
	 * comes back under RequestCode.ARCHIVE_MAIL.
	 */
	private void archiveMessage() {
		MailsUndoStringProvider undoProvider = new MailsUndoStringProvider(1);
		new ArchiveAction.Builder().setAccessHolder(getAccessHolder()).setUndoStringProvider(undoProvider).setUndoListener(createUndoListener().getForFolder(500010L)).setEditorFactory(createEditorFactory()).setFragmentManager(getLifecycleActivity().getSupportFragmentManager()).setRequestCode(RequestCode.ARCHIVE_MAIL).build().execute();
		MailAppDependencies.analytics(getContext()).messageAction("Archive", isThreadEnabled(), getMailMessageId2(), getAccount());
	}

	/**
	 * Hides every content section and shows the attachments placeholder in their place. The
	 * WebView's visibility is left as it is.
	 */
	private void showErrorView() {
		attachContainer.setVisibility(View.GONE);
		attachmentsPlaceholder.setVisibility(View.VISIBLE);
		mailboxHeader.setVisibility(View.GONE);
		replyContainer.setVisibility(View.GONE);
		changeCategoryView.setVisibility(View.GONE);
		attachmentsContainer.setVisibility(View.GONE);
	}

	/**
	 * Wrap-content in both directions. This suits bubbles, which are inflated without a parent and
	 * carry no layout params of their own.
	 */
	private static LinearLayout.LayoutParams createLayoutParams() {
		return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	private boolean hasSignatureReplaced() {
		MailMessageContent mailContent = getMailContent();
		// Detects a body in which the signature was replaced by looking for the marker attribute
		// in the formatted HTML.
		return mailContent != null && mailContent.getFormattedBodyHtml().contains("mail-app-replaced-attr-sig");
	}

	/**
	 * Records the event against the application context from getAppContext2, not the fragment
	 * context.
	 */
	private void trackFinesView() {
		MailAppDependencies.analytics(getAppContext2()).finesURLIdSigView();
	}

	private void trackContactAction(String mail, boolean mute) {
		// The mute request is sent only for a non-empty address, but the analytics event is
		// recorded regardless.
		if (!TextUtils.isEmpty(mail)) {
			getAccessEventProcessor().execute(new MuteSenderEvent(this, mail, mute));
		}
		MailAppDependencies.analytics(getContext()).contactNotificationAction("dots", mute);
	}

	/**
	 * Copies every entry of extraHeaders into the builder, each key with its whole value list. An
	 * empty map leaves the builder unchanged, and the same builder is returned so calls can be
	 * chained.
	 */
	private MailContentAdapter.Builder addHeaderParams(MailContentAdapter.Builder builder) {
		for (Map.Entry<String, List<String>> param : extraHeaders.entrySet()) {
			builder.addHeader(param.getKey(), param.getValue());
		}
		return builder;
	}
}
