/*
 * Shows one mail message in a web view, together with its attachment list, footer, ad slots,
 * dark-theme state and message actions. The private mark helpers each wrap a MarkOperation in a
 * MarkMessageEvent, pass it to getAdapter().process, and then record an analytics action. The five
 * attachment collections feed both the attachment adapter and the bulk save. Cloud saves go either
 * to a folder picker supplied by CloudFeature or to a SaveAttachDialog, and attachClickListener
 * holds the request while the dialog is open. The static newInstance methods go through a nested
 * factory, which picks the fragment class by folder id and packs the header into the arguments.
 * Helpers share fields such as headerInfo, messageContent, webView and the attachment collections,
 * and most of them read those fields without null checks.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.loader.app.LoaderManager;
import com.my.mail.R;
import com.nobu_games.android.view.web.MailWebView;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ru.pelraro.MailApplication;
import ru.pelraro.analytics.MailAppDependencies;
import ru.pelraro.config.ConfigLocator;
import ru.pelraro.config.Configuration;
import ru.pelraro.data.entities.AdLocation;
import ru.pelraro.data.entities.Attach;
import ru.pelraro.data.entities.AttachCloud;
import ru.pelraro.data.entities.AttachCloudStock;
import ru.pelraro.data.entities.AttachLink;
import ru.pelraro.data.entities.AttachMoney;
import ru.pelraro.data.entities.MailMessageContent;
import ru.pelraro.data.entities.SmartReply;
import ru.pelraro.features.registry.FeatureRegistry;
import ru.pelraro.googlepay.ui.bottomsheet.paymentmethod.PaymentMethodListener;
import ru.pelraro.googlepay.ui.bottomsheet.totalprice.TotalPriceListener;
import ru.pelraro.logic.cmd.MarkOperation;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.AdsManager;
import ru.pelraro.logic.content.AttachInformation;
import ru.pelraro.logic.content.ContactInfo;
import ru.pelraro.logic.content.ContentHolder;
import ru.pelraro.logic.content.FragmentAccessEvent;
import ru.pelraro.logic.content.MailContentService;
import ru.pelraro.logic.content.Permission;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.logic.content.impl.NotSpamHandler;
import ru.pelraro.logic.content.impl.ViewedMessagesCollector;
import ru.pelraro.logic.event.LoadHeaderInfoEvent;
import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.money.attach.MoneyAttachConverter;
import ru.pelraro.network.ApiHostProvider;
import ru.pelraro.portal.features.CloudFeature;
import ru.pelraro.toolbar.behavior.ToolbarBehavior;
import ru.pelraro.ui.MailViewProvider;
import ru.pelraro.ui.RequestCode;
import ru.pelraro.ui.attachmentsgallery.AttachHolder;
import ru.pelraro.ui.attachmentsgallery.AttachIntentFactory;
import ru.pelraro.ui.attachmentsgallery.AttachmentActions;
import ru.pelraro.ui.datepicker.MailDatePicker;
import ru.pelraro.ui.dialogs.BaseResultDialog;
import ru.pelraro.ui.dialogs.CheckSenderInAddressBookCompleteDialog;
import ru.pelraro.ui.dialogs.SaveAttachDialog;
import ru.pelraro.ui.dialogs.SaveAttachDialogFactory;
import ru.pelraro.ui.dialogs.WebViewMenu;
import ru.pelraro.ui.fragments.AbstractWebViewHandlerFragment;
import ru.pelraro.ui.fragments.adapter.AdPlacementDelegate;
import ru.pelraro.ui.fragments.adapter.AttachmentsAdapter;
import ru.pelraro.ui.fragments.adapter.BannersAdapter;
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyView;
import ru.pelraro.ui.fragments.mailbox.menu.unsubscribe.UnsubscribeChecker;
import ru.pelraro.ui.fragments.mailbox.pullactions.HeaderPlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.FooterPlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.PlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.ReadyAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.SecondaryPlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.SwitchPlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.TertiaryPlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.TriggerAction;
import ru.pelraro.ui.fragments.mailbox.plates.PlateController;
import ru.pelraro.ui.fragments.mailbox.plates.moneta.MonetaPresenter;
import ru.pelraro.ui.fragments.mailbox.plates.receipt.ReceiptPresenter;
import ru.pelraro.ui.fragments.mailbox.promodialog.PromoDialogPresenter;
import ru.pelraro.ui.fragments.view.ContainerScrollView;
import ru.pelraro.ui.webview.WebEventsInterface;
import ru.pelraro.uikit.view.CheckableImageView;
import ru.pelraro.util.DarkThemeUtils;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.util.snackbar.SnackbarBuilder;
import ru.pelraro.utils.Locator;

/**
 * The fragment implements a long list of listener and host interfaces, so it receives callbacks
 * itself from the attachment adapter, the web view and its bridges, the plates, the ad slots, the
 * loader and the payment sheets. The lint annotation suppresses the ValidFragment check for this
 * class.
 */
@LogConfig(logLevel = Level.D, logTag = "MailViewFragment")
@SuppressLint("ValidFragment")
public class MailViewFragment extends AbstractWebViewHandlerFragment implements AttachmentsAdapter.Listener, MailWebView.ActionModeListener, ContainerScrollView.Listener,
		LoaderManager.LoaderCallbacks<String>, MailViewActions, MailFooterState.Listener, AttachmentsHost, MailFooterHost, AdSlotsManager.Listener, FastReplyView.Listener, SmartReplyHost,
		LoadHeaderInfoEvent.Callback, SwitchPlateAction.SwitchPlateActionHost,
		HeaderPlateAction.HeaderPlateActionHost,
		TertiaryPlateAction.TertiaryPlateActionHost,
		PlateAction.PlateActionHost,
		SecondaryPlateAction.SecondaryPlateActionHost,
		FooterPlateAction.FooterPlateActionHost,
		TriggerAction.TriggerActionHost,
		ReadyAction.ReadyActionHost,
		MailDatePicker.OnDateSetListener, WebEventsInterface.Listener, AmpBridge.Listener, MailBridge.Listener, PromoDialogPresenter.View, PlatesHost, PlateController.Host, PlateController.Listener,
		ReceiptPresenter.View, MonetaPresenter.View, AttachmentActions.AttachmentCallback, PaymentMethodListener, TotalPriceListener {

	/**
	 * Id under which the String loader is registered with the LoaderManager. Both initLoader2 and
	 * isLoaderActive use this constant, so they always refer to the same loader.
	 */
	private static final int LOADER_ID = 7;
	/**
	 * showSaveAttachDialog and showSaveToCloudDialog store the target folder, and for a single
	 * save the attach, here just before they add the save dialog.
	 */
	private final CloudSaveRequest attachClickListener = new CloudSaveRequest();

	private static final Log log = Log.getLog(MailViewFragment.class);

	/**
	 * While this is true, hasSkippedMoneyAttaches reports false even when money attaches are
	 * present.
	 */
	private boolean loadPending;
	private Collection<Attach> attachments;
	private Collection<AttachLink> attachLinks;
	private Collection<AttachCloud> attachClouds;
	private Collection<AttachCloudStock> attachCloudStocks;
	/**
	 * Starts as an empty list, so the isEmpty checks on it never meet null. The four collections
	 * above start as null and must be assigned before collectAttachInfos or updateAttachAdapter
	 * runs.
	 */
	private Collection<AttachMoney> moneyAttaches = new ArrayList<>();
	/**
	 * Last result of the sender-in-address-book check. SenderAccessEvent rebuilds the footer only
	 * when this value changes.
	 */
	private boolean contactAdded = false;
	private CommonDataManager dataManager;

	/**
	 * Merges regular attachments, links, cloud and cloud-stock entries, in that order. Money
	 * attaches are left out, so a bulk save never includes them. If any of the four collections is
	 * still null, ArrayList.addAll throws a NullPointerException.
	 */
	private Collection<AttachInformation> collectAttachInfos() {
		Collection<AttachInformation> attachInfos = new ArrayList<>();
		attachInfos.addAll(attachments);
		attachInfos.addAll(attachLinks);
		attachInfos.addAll(attachClouds);
		attachInfos.addAll(attachCloudStocks);
		return attachInfos;
	}

	/**
	 * Returns false when no header is set. Otherwise it returns true only for a header that is
	 * neither comparable with a mail message nor covering several messages.
	 */
	private boolean isSingleNonComparableMessage() {
		HeaderInfo headerInfo = this.headerInfo;
		return  headerInfo != null && !headerInfo.isComparableWithMailMessage() && !headerInfo.hasMultipleMessages();
	}

	/**
	 * Maps each SmartReply to its content string and keeps the list order. An empty input gives an
	 * empty list.
	 */
	private List<String> smartReplyContents( List<SmartReply> smartReplyList) {
		List<String> contents = new ArrayList<>();
		for (SmartReply smartReply : smartReplyList) {
			contents.add(smartReply.getSmartReplyContent());
		}
		return contents;
	}

	/**
	 * Branches on the folder id. Folder 500002L gets the delete dialog, and every other folder
	 * gets the move-to-bin dialog. headerInfo must be non-null here.
	 */
	private void refreshFooterByFolder() {
		if (headerInfo.getFolderId() != 500002L) {
			showMoveToBinDialog();
		} else {
			showDeleteDialog();
		}
	}

	/**
	 * Falls back from AMP to the regular body. It stops loading, reapplies the mixed-content mode,
	 * blanks the page, clears isAmpMode and then calls openMessageBody, so that call runs in
	 * non-AMP state. Runtime failures go to handleWebViewError.
	 */
	private void onAmpLoadingError() {
		try {
			if (webView != null) {
				webView.stopLoading();
				webView.getSettings().setMixedContentMode(getMixedContentMode());
				webView.loadUrl("about:blank");
				isAmpMode = false;
				openMessageBody();
			}
		} catch (final RuntimeException e) {
			log.e("Web view init error on switch from amp", e);
			handleWebViewError();
		}
		// This runs outside the try block, so the error is counted even when webView is null or
		// the fallback itself failed.
		MailAppDependencies.analytics(getAppContext2()).ampLoadingError();
	}

	/**
	 * Priority runs unsubscribe, then add contact, then disabled. For example, a mail that can be
	 * unsubscribed from and also has a ready contact yields UNSUBSCRIBE. When the fragment is
	 * detached the context is null, so the unsubscribe check is skipped.
	 */
	private MailFooterState computeFooterState() {
		boolean isUnsubscribeFeatureEnabled = false;
		Context context = getContext();
		if (context != null) {
			UnsubscribeChecker checker = new UnsubscribeChecker(context);
			isUnsubscribeFeatureEnabled = checker.canUnsubscribe(headerInfo, messageContent);
		}
		if (isUnsubscribeFeatureEnabled) {
			return MailFooterState.UNSUBSCRIBE;
		}
		if (isContactReady()) {
			return MailFooterState.ADD_CONTACT;
		}
		return MailFooterState.DISABLED;
	}

	/**
	 * True as soon as a loader with LOADER_ID exists in the manager, whether or not it has
	 * delivered data.
	 */
	private boolean isLoaderActive() {
		return getLoaderManager().getLoader(LOADER_ID) != null;
	}

	/**
	 * Sets the flag through the adapter's event pipeline, then logs "MarkFlag" with the thread
	 * mode, message id and account.
	 */
	private void markAsFlagged() {
		getAdapter().process(new MarkMessageEvent(this, MarkOperation.FLAG_SET, createEditorFactory()));
		MailAppDependencies.analytics(getContext()).messageAction("MarkFlag", isThreadEnabled(), getMailMessageId2(), getAccount());
	}

	/**
	 * The cast assumes the stored application object is a MailApplication. Ads are requested for
	 * the MESSAGE location only.
	 */
	private void loadMessageAds() {
		MailApplication mailApplication = (MailApplication) getAppContext2();
		mailApplication.getDataManager().getAdsManager().forLocation(AdLocation.Type.MESSAGE).load();
	}

	private void markAsRead() {
		getAdapter().process(new MarkMessageEvent(this, MarkOperation.UNREAD_UNSET, createEditorFactory()));
		MailAppDependencies.analytics(getContext()).messageAction("MarkRead", isThreadEnabled(), getMailMessageId2(), getAccount());
	}

	/**
	 * The undo text provider is built for a count of 1, one message. The handler chain wires
	 * access, undo, request code and fragment manager before run() starts it.
	 */
	private void markAsNotSpam() {
		MailsUndoStringProvider provider = new MailsUndoStringProvider(1);
		new NotSpamHandler.Builder().setAccessHandler(getAccessHandler()).setEditorFactory(createEditorFactory()).setUndoStringProvider(provider)
				.setUndoListener(createUndoListener().getNotSpamListener()).setRequestCode(RequestCode.NO_SPAM_DIALOG)
				.setFragmentManager(getLifecycleActivity().getSupportFragmentManager()).build().run();
		MailAppDependencies.analytics(getContext()).messageAction("MarkNotSpam", isThreadEnabled(), getMailMessageId2(), getAccount());
	}
	
	/**
	 * Returns the stored application field instead of asking the fragment for a context. The
	 * result stays null until that field is assigned.
	 */
	private Context getAppContext2() {
		return application;
	}

	private boolean isSmartReplyShown() {
		return adSlots.isShown(AdSlot.SMART_REPLY);
	}
	
	private void markAsUnflagged() {
		getAdapter().process(new MarkMessageEvent(this, MarkOperation.FLAG_UNSET, createEditorFactory()));
		MailAppDependencies.analytics(getContext()).messageAction("MarkUnflag", isThreadEnabled(), getMailMessageId2(), getAccount());
	}

	private void markAsSpam() {
		// The undo listener is bound to folder 950L. The config flag and a single-message undo
		// text are passed into the sender-check dialog.
		BaseResultDialog dialog = CheckSenderInAddressBookCompleteDialog.createDialog(createEditorFactory(), isConfigFlagEnabled(), new MailsUndoStringProvider(1), createUndoListener().getForFolder(950L));
		dialog.setRequestCode(RequestCode.SPAM_DIALOG);
		// commitAllowingStateLoss lets the dialog be added even after the activity state has been
		// saved. The transaction is then not kept if that state is restored.
		getFragmentManager().beginTransaction().add(dialog, "MarkSpam").commitAllowingStateLoss();
		MailAppDependencies.analytics(getContext()).messageAction("MarkSpam", isThreadEnabled(), getMailMessageId2(), getAccount());
	}
	
	private boolean isSmartReplyStage() {
		// Requires the smart-reply slot to be shown and loaded content that reports the
		// smart-reply stage. A null messageContent gives false.
		return isSmartReplyShown() && messageContent != null && messageContent.isSmartReplyStage();
	}

	private void markAsUnread() {
		getAdapter().process(new MarkMessageEvent(this, MarkOperation.UNREAD_SET, createEditorFactory()));
		MailAppDependencies.analytics(getContext()).messageAction("MarkUnread", isThreadEnabled(), getMailMessageId2(), getAccount());
	}

	private void toggleDarkTheme() {
		try {
			boolean darkThemeAllowed = this.darkThemeAllowed;
			// The flag is flipped before getDarkThemeEnabled is read below, so the web view and
			// the analytics both see the new value. The menu controller is rebuilt so its items
			// match the new theme.
			this.darkThemeAllowed = !darkThemeAllowed;
			webView.toggleDarkTheme(getContext(), getDarkThemeEnabled());
			createMenuController();
			MailAppDependencies.analytics(getContext()).toggleMailDarkMode(getDarkThemeEnabled(), getNightModeSetting());
		} catch (final RuntimeException e) {
			log.e("Web view init error on toggle dark mode", e);
			handleWebViewError();
		}
	}

	/**
	 * Builds the holder from the info and its preview, which is looked up by the attachment's
	 * index.
	 */
	private AttachHolder createAttachHolder(int attachIndex, AttachInformation info) {
		return new AttachHolder(info, getPreviewInfo(info, attachIndex), true);
	}

	private void hideChangeCategoryNotice() {
		// After the notice is hidden the menu controller is rebuilt, so the menu reflects the
		// change.
		changeCategoryView.setVisibility(View.GONE);
		createMenuController();
	}

	private boolean hasAttachesToSave() {
		// True if any counted attachment exists or any money attach is present. For example,
		// attachCount 0 with one money attach gives true.
		return attachCount > 0 || !moneyAttaches.isEmpty();
	}

	/**
	 * The tag lookup makes this lazy: the first call inflates the notice and inserts it at index
	 * 0, above the other bottom children, and later calls reuse that view.
	 */
	private View getChangeCategoryView() {
		View view = bottomContainer.findViewWithTag("CHANGE_CATEGORY_DLG");
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(getLifecycleActivity());
			view = inflater.inflate(R.layout.change_category_notice, bottomContainer, false);
			view.setTag("CHANGE_CATEGORY_DLG");
			bottomContainer.addView(view, 0);
		}
		return view;
	}

	private boolean hasSkippedMoneyAttaches() {
		// True when money attaches exist and no load is pending.
		return !moneyAttaches.isEmpty() && !loadPending;
	}

	private void saveAttachToCloud(Attach attach) {
		CloudFeature cloudFeature = FeatureRegistry.get(CloudFeature.class);
		boolean isPortalEnabled = getConfiguration().getPortalConfig().isEnabled();

		// Falls back to the save dialog when the cloud feature is not registered or the portal is
		// disabled. Otherwise it opens the folder picker and carries the attach in the intent.
		if (cloudFeature == null || !isPortalEnabled) {
			showSaveAttachDialog(getString(R.string.cloud_folder_to_save), attach);
		} else {
			Intent request = cloudFeature.createPickFolderIntent(requireContext());
			// The cast is checked at runtime, so an Attach implementation that is not Serializable
			// throws a ClassCastException here.
			request.putExtra("EXTRA.HIDDEN.ATTACH", (Serializable) attach);
			this.startActivityForRequest(request, RequestCode.GET_CLOUD_PATH_FOR_ONE_ATTACH);
		}
	}

	/**
	 * Creates a non-primary fragment, the same as the two-argument overload with false.
	 */
	public static MailViewFragment newInstance(HeaderInfo headerInfo) {
		return MailViewFactory.createFragment(headerInfo);
	}

	/**
	 * Same routing as saveAttachToCloud but for every attachment, so no attach is put in the
	 * picker intent.
	 */
	private void saveAllAttachesToCloud() {
		CloudFeature cloudFeature = FeatureRegistry.get(CloudFeature.class);
		boolean isPortalEnabled = getConfiguration().getPortalConfig().isEnabled();

		if (cloudFeature != null && isPortalEnabled) {
			startActivityForRequest(cloudFeature.createPickFolderIntent(requireContext()), RequestCode.GET_CLOUD_PATH_FOR_ATTACHES);
		} else {
			showSaveToCloudDialog(getString(R.string.cloud_folder_to_save));
		}
	}

	private void trackReadEmailScreen() {
		dataManager.getAdsManager().onScreenShown(AdsManager.Screen.READ_EMAIL);
	}

	/**
	 * Does nothing when no content is loaded or the fragment is detached. Otherwise it sends the
	 * merged attachment infos with the header's message id, the mailMessageId field and the
	 * attaches directory Uri as destination.
	 */
	private void saveAllAttaches() {
		if (messageContent != null) {
			Context context = getContext();
			if (context == null) {
				return;
			}
			final Uri messagePath = AttachesDirectory.getUri(context);
			getAdapter().process(new SaveAllAttachesEvent<>(this, collectAttachInfos(), getHeaderInfo2().getMailMessageId(), mailMessageId, messagePath));
		}
	}

	private void updateAttachAdapter() {
		// Uses a raw List because it mixes several attachment types. The order is the same as
		// collectAttachInfos, with the converted money attaches appended at the end.
		List list = new ArrayList<>();
		list.addAll(attachments);
		list.addAll(attachLinks);
		list.addAll(attachClouds);
		list.addAll(attachCloudStocks);
		list.addAll(MoneyAttachConverter.convert(moneyAttaches));
		attachAdapter.setAttachments(list);
	}

	private Configuration getConfiguration() {
		// The configuration is looked up through the Locator on every call, so it is never cached
		// here.
		return Locator.from(getContext()).locate(ConfigLocator.class).getConfiguration();
	}

	private void closeContactNotification() {
		MailAppDependencies.analytics(getContext()).contactNotificationAction("close");
	}

	private void saveAsPdf() {
		getAdapter().process(new SaveMessageFilesEvent(this, getMailMessageId2(), getHeaderInfo2().getFolderId()));
		MailAppDependencies.analytics(getContext()).messageAction("SaveAsPdf", isThreadEnabled(), getMailMessageId2(), getAccount());
	}

	private MailViewFragment getActivityFragment() {
		// Returns null when the fragment is not added. The cast assumes the hosting activity
		// implements MailViewProvider.
		return isAdded() ? ((MailViewProvider) getLifecycleActivity()).getMailViewFragment() : null;
	}

	private void viewContactNotification() {
		MailAppDependencies.analytics(getContext()).contactNotificationView();
	}

	private void addContact2() {
		ContactInfo contactInfo = getContactInfo();
		// Does nothing unless contact info exists and READ_CONTACTS is granted. The intent lets
		// the contacts app either insert a new contact or edit an existing one.
		if (contactInfo != null && Permission.READ_CONTACTS.isGranted(getLifecycleActivity())) {
			Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
			intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);

			intent.putExtra(ContactsContract.Intents.Insert.EMAIL, contactInfo.getEmail());

			// Name and phone are added only when non-empty, while the email is always passed.
			if (!TextUtils.isEmpty(contactInfo.getName())) {
				intent.putExtra(ContactsContract.Intents.Insert.NAME, contactInfo.getName());
			}
			if (!TextUtils.isEmpty(contactInfo.getPhone())) {
				intent.putExtra(ContactsContract.Intents.Insert.PHONE, contactInfo.getPhone());
			}

			// Asks the contacts editor to return to this app once the save completes.
			intent.putExtra("finishActivityOnSaveCompleted", true);
			startActivityForRequest(intent, RequestCode.ADD_CONTACT);
		}
	}

	private void showSaveAttachDialog(String folder, Attach attach) {
		// The tag check keeps a second save dialog from opening while one is already shown.
		if ((SaveAttachDialog) getFragmentManager().findFragmentByTag("SAVE_ATTACH_TO_CLOUD") == null) {
			attachClickListener.setAttachRequest(folder, attach);
			BaseResultDialog dialog = SaveAttachDialogFactory.createForAttach(getResources(), attach, folder);
			dialog.setTargetForResult(this, RequestCode.SAVE_TO_CLOUD);
			getFragmentManager().beginTransaction().add(dialog, "SAVE_ATTACH_TO_CLOUD").commitAllowingStateLoss();
		}
	}

	public static MailViewFragment newInstance(HeaderInfo headerInfo, boolean isPrimaryFragment) {
		return MailViewFactory.createFragmentWithArgs(headerInfo, isPrimaryFragment);
	}

	/**
	 * Configures the web view, applies the mixed-content mode, sets the user agent from the
	 * "new_mail_api" host provider, and registers the view for context menus.
	 */
	private void setupWebView() {
		configureWebView(webView);
		webView.getSettings().setMixedContentMode(getMixedContentMode());
		String path = "new_mail_api";
		ApiHostProvider apiConfig =
				new ApiHostProvider(
						getLifecycleActivity().getApplicationContext(),
						path,
						R.string.new_mail_api_default_scheme,
						R.string.new_mail_api_default_host);
		webView.getSettings().setUserAgentString(apiConfig.getUserAgent());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onConsoleMessage(ConsoleMessage cm) {
				// Console output from the page goes to the debug log, and the default handling
				// still runs.
				log.d("Console message: " + cm.message());
				return super.onConsoleMessage(cm);
			}
		});

		registerForContextMenu(webView);
	}

	/**
	 * Builds fragments with the argument bundle, choosing the class from the header.
	 */
	private static final class MailViewFactory {
		private static MailViewFragment createFragment(HeaderInfo headerInfo) {
			return createFragmentWithArgs(headerInfo, false);
		}

		private static MailViewFragment createFragmentWithArgs(HeaderInfo headerInfo, boolean isPrimaryFragment) {
			Bundle args = new Bundle();
			// The header and the primary-fragment flag travel in the arguments under these keys.
			args.putParcelable("extra_mail_header_info", headerInfo);
			args.putBoolean("extra_is_primary_fragment", isPrimaryFragment);
			MailViewFragment fragment = createFragmentFor(headerInfo);
			fragment.setArguments(args);
			return fragment;
		}

		private static MailViewFragment createFragmentFor(HeaderInfo headerInfo) {
			// A header in folder 500000L gets SpecialMailViewFragment. A null header or any other
			// folder gets the plain class.
			if (headerInfo != null && headerInfo.getFolderId() == 500000L) {
				return new SpecialMailViewFragment();
			}
			return new MailViewFragment();
		}
	}

	/**
	 * Changes only the top padding, using the helper's value for the blur state, and then
	 * relayouts the web view. It is skipped when the container or the helper is not yet set.
	 */
	private void updateWebPadding(boolean isBlurApplied) {
		if (bodyContainer != null && readMailHelper != null) {
			final int paddingTop = readMailHelper.getTopPadding(isBlurApplied);
			bodyContainer.setPadding(bodyContainer.getPaddingLeft(), paddingTop, bodyContainer.getPaddingRight(), bodyContainer.getPaddingBottom());
			webView.requestLayout();
		}
	}

	/**
	 * Adds the open, copy and share link items first, then sets the title and appends the four
	 * image actions for the same url and type.
	 */
	private void addImageMenuItems(WebViewMenu.Builder menu, String title, String url, int type) {
		addBaseLinkMenuItems(menu, url, type);
		menu.setTitle(title);
		menu.addItem(R.id.action_image_save, R.string.action_image_save, url, type);
		menu.addItem(R.id.action_image_save_as, R.string.action_image_save_as, url, type);
		menu.addItem(R.id.action_image_share, R.string.action_image_share, url, type);
		menu.addItem(R.id.action_image_open, R.string.action_image_open, url, type);
	}

	// 0 allows mixed content, 1 forbids it
	private int getMixedContentMode() {
		return getConfiguration().isMixedContentAllowed() ? 0 : 1;
	}

	/**
	 * When the content has no ATTACHMENT-disposition attachments, a snackbar is shown, pluralised
	 * by the total attach count, instead of a dialog. The analytics event is logged in every
	 * branch, including when a dialog is already open.
	 */
	private void showSaveToCloudDialog(String folder) {
		if (messageContent.getAttachList(Attach.Disposition.ATTACHMENT).isEmpty()) {
			String message = getResources().getQuantityString(R.plurals.save_to_cloud_unsupported_attachments, messageContent.getAttachCount());
			SnackbarBuilder.from(getLifecycleActivity()).withDefaults().setMessage(message).shortDuration().show();
		} else if ((SaveAttachDialog) getFragmentManager().findFragmentByTag("SAVE_ATTACH_TO_CLOUD") == null) {
			attachClickListener.setAllRequest(folder);
			BaseResultDialog dialog = SaveAttachDialogFactory.createForMessage(getResources(), messageContent, folder);
			dialog.setTargetForResult(this, RequestCode.SAVE_ATTACHMENTS_TO_CLOUD);
			getFragmentManager().beginTransaction().add(dialog, "SAVE_ATTACH_TO_CLOUD").commitAllowingStateLoss();
		}
		MailAppDependencies.analytics(getContext()).messageAttachAction("SaveToCloud");
	}

	private void setFlagCheckedState(boolean isFlagged) {
		// Also re-enables the view, since it is disabled while a flag change is pending elsewhere.
		flagView.setChecked(isFlagged);
		flagView.setEnabled(true);
	}

	/**
	 * Link menu: open first, then the same save, save-as, share and open image items as for
	 * images.
	 */
	private void addLinkMenuItems(WebViewMenu.Builder menu, String title, String url, int type) {
		menu.setTitle(title);
		menu.addItem(R.id.action_link_open, R.string.action_link_open, url, type);
		menu.addItem(R.id.action_image_save, R.string.action_image_save, url, type);
		menu.addItem(R.id.action_image_save_as, R.string.action_image_save_as, url, type);
		menu.addItem(R.id.action_image_share, R.string.action_image_share, url, type);
		menu.addItem(R.id.action_image_open, R.string.action_image_open, url, type);
	}

	private void initLoader2() {
		LoaderManager loaderManager = getLoaderManager();
		// Registers the String loader with this fragment as callbacks. A repeated call reuses an
		// existing loader with this id.
		loaderManager.initLoader(MailViewFragment.LOADER_ID, null, this);
	}

	private void markMessageViewed(long messageId) {
		// A new collector is created on each call. The analytics read event is sent only if the
		// collector does not abort.
		final ViewedMessagesCollector markAsSeenCmd = new ViewedMessagesCollector();
		String messageIds = markAsSeenCmd.add(messageId);
		if (!markAsSeenCmd.abort()) {
			MailAppDependencies.analytics(getAppContext2()).messageViewRead(messageIds);
		}
	}

	private void restoreDarkTheme(Bundle savedState) {
		final boolean initialValue = DarkThemeUtils.isDarkThemeEnabled(getContext());
		// A saved value overrides the current system dark-theme setting. That setting is used when
		// there is no saved state or the key is absent.
		darkThemeAllowed = savedState != null ? savedState.getBoolean("extra_dark_theme_in_mail", initialValue) : initialValue;
	}

	private void addBaseLinkMenuItems(WebViewMenu.Builder menu, String url, int type) {
		menu.addItem(R.id.action_link_open, R.string.action_link_open, url, type);
		menu.addItem(R.id.action_link_copy, R.string.action_link_copy, url, type);
		menu.addItem(R.id.action_link_share, R.string.action_link_share, url, type);
	}

	/**
	 * Each slot carries a delegate. BLANK_FRAME uses the blank-frame delegate and the other four
	 * use the default one.
	 */
	enum AdSlot implements AdSlotDelegate.Provider {

		SMART_REPLY,
		CARD,
		DFP_AD_BAR,
		BOTTOM_AD_BAR,
		BLANK_FRAME(new AdSlotDelegate.BlankFrameDelegate());

		private final AdSlotDelegate mDelegate;

		AdSlot(AdSlotDelegate delegate) {
			this.mDelegate = delegate;
		}

		AdSlot() {
			this(new AdSlotDelegate.DefaultDelegate());
		}

		@Override
		public AdSlotDelegate getDelegate() {
			return mDelegate;
		}
	}

	/**
	 * Passes each bound banner's view and ad bounds on to the ad slots manager.
	 */
	private class AdBannerAdapter extends AdPlacement {

		AdBannerAdapter(Context context, AdLocation.Type type, AdPlacementDelegate placementDelegate) {
			super(context, type, placementDelegate);
		}

		@Override
		void onBannerBound(BannersAdapter.BannerHolder holder, RectF adBounds) {
			adSlots.setBannerBounds(holder.itemView, adBounds);
		}
	}

	private class ScrollPositionChecker implements ToolbarBehavior.HideCondition {
		private int getToolbarMinHeight(Context ctx) {
			return ctx.getResources().getDimensionPixelSize(R.dimen.toolbar_min_height);
		}

		// Holds when the fragment is not on top or the container is scrolled away from both edges
		@Override
		public boolean isSatisfied() {
			return !isTopFragment() || !(isNearTop() || isNearBottom());
		}

		public boolean isNearBottom() {
			// Example: with a maximum scroll of 1000 and a toolbar minimum height of 56, this
			// holds once the scroll offset exceeds 944.
			return messageContainer.getMaxScrollContainerY() - getToolbarMinHeight(messageContainer.getContext()) < messageContainer.getScrollContainerY();
		}

		public boolean isNearTop() {
			// Holds while the scroll offset is below one toolbar minimum height, for example below
			// 56.
			return (messageContainer.getScrollContainerY()) < getToolbarMinHeight(messageContainer.getContext());
		}
	}

	/**
	 * True while the body is shown in AMP form. onAmpLoadingError clears it before reloading the
	 * regular body.
	 */
	private boolean isAmpMode;
	private AdSlotsManager<AdSlot> adSlots;
	private MailWebView webView;
	private CheckableImageView flagView;
	private MailApplication application;
	private TextView titleView;
	private HeaderInfo headerInfo;
	private MailMessageContent messageContent;
	private int attachCount;
	private String mailMessageId;
	private LinearLayout bottomContainer, blockContainer;
	private AttachmentsAdapter attachAdapter;
	private View changeCategoryView;

	/**
	 * Footer clicks are handled with the flag false.
	 */
	private View.OnClickListener footerClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			handleFooterClick(false);
		}
	};

	private boolean darkThemeAllowed;

	/**
	 * Maps an attachment action to an intent. NONE returns null, so callers must handle a null
	 * intent.
	 */
	private enum AttachmentAction {
		NONE {
			@Override
			Intent perform(AttachIntentFactory gallery, Uri attachUri) {
				return null;
			}
		},
		SHARE {
			@Override
			Intent perform(AttachIntentFactory gallery, Uri uri) {
				return gallery.createShareIntent(uri);
			}
		},
		OPEN {
			@Override
			Intent perform(AttachIntentFactory gallery, Uri uri) {
				return gallery.createOpenIntent(uri);
			}
		};

		abstract Intent perform(AttachIntentFactory gallery, Uri attachUri);
	}

	/**
	 * Checks whether the current message's sender is in the address book. When no message is
	 * loaded, it completes the event at once without a check.
	 */
	private static class SenderAccessEvent extends FragmentAccessEvent<MailViewFragment, MailContentService.BooleanListener> {
		private static final long serialVersionUID = 7225124376663981031L;

		protected SenderAccessEvent(MailViewFragment owner) {
			super(owner);
		}

		@Override
		public void access(ContentHolder contentHolder) throws AccessibilityException {
			final MailViewFragment owner = getOwnerOrThrow();
			if (owner.getMailMessage() != null) {
				getDataManagerOrThrow().checkSenderInAddressBook(owner.getMailMessage().getFrom(), this);
			} else {
				onEventComplete();
			}
		}

		@Override
		protected MailContentService.BooleanListener getCallHandler(MailViewFragment fragment) {
			return new MailContentService.BooleanListener() {
				@Override
				public void onResult(boolean result) {
					// The footer is rebuilt only when the result differs from the stored
					// contactAdded, so repeated identical results do not redraw it.
					if (fragment.contactAdded != result) {
						fragment.contactAdded = result;
						fragment.updateFooter();
					}
				}
			};
		}
	}
}
