/*
 * Binds a message's header data (subject, date, flag, sender) into the mail view and decides which
 * toolbar actions the folder's grants permit. It also opens attachments, links and shares, and
 * passes work such as loading ad parameters, attach links and sender checks to the access
 * processor as nested events whose call handlers write results back into fragment fields. These
 * pieces share `messageContent`, `headerInfo`, `attachments` and the hidden-block views. The
 * hidden-block views are inflated only on the first toggle, so binders check for null before
 * touching them. The message body is handed over only once a height has been reported and content
 * is present.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.my.mail.R;
import com.nobu_games.android.view.web.MailWebView;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import ru.pelraro.access.grants.GrantsChecker;
import ru.pelraro.analytics.MailAppDependencies;
import ru.pelraro.config.ConfigLocator;
import ru.pelraro.data.entities.AdLocation;
import ru.pelraro.data.entities.AdvertisingBanner;
import ru.pelraro.data.entities.AdvertisingParameters;
import ru.pelraro.data.entities.Attach;
import ru.pelraro.data.entities.AttachCloudStock;
import ru.pelraro.data.entities.AttachLink;
import ru.pelraro.data.entities.MailMessageContent;
import ru.pelraro.glasha.domain.enums.GrantsEnum;
import ru.pelraro.googlepay.ui.bottomsheet.paymentmethod.PaymentMethodListener;
import ru.pelraro.googlepay.ui.bottomsheet.totalprice.TotalPriceListener;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.AttachInformation;
import ru.pelraro.logic.content.ContactInfo;
import ru.pelraro.logic.content.ContentHolder;
import ru.pelraro.logic.content.EditOperationContextImpl;
import ru.pelraro.logic.content.EditorFactory;
import ru.pelraro.logic.content.FragmentAccessEvent;
import ru.pelraro.logic.content.AdvertisingListener;
import ru.pelraro.logic.content.AttachLinksListener;
import ru.pelraro.logic.content.BooleanListener;
import ru.pelraro.logic.event.LoadHeaderInfoEvent;
import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.snackbar.FragmentSnackbars;
import ru.pelraro.snackbar.SnackbarHost;
import ru.pelraro.snackbar.SnackbarParams;
import ru.pelraro.toolbar.scroll.ToolbarScrollHelper;
import ru.pelraro.ui.NavigationIconHost;
import ru.pelraro.ui.RequestCode;
import ru.pelraro.ui.attachmentsgallery.AttachIntentFactory;
import ru.pelraro.ui.attachmentsgallery.AttachPreviewBinder;
import ru.pelraro.ui.attachmentsgallery.AttachmentGalleryActivity;
import ru.pelraro.ui.datepicker.MailDatePicker;
import ru.pelraro.ui.fragments.AbstractWebViewHandlerFragment;
import ru.pelraro.ui.fragments.adapter.ActionsAdapter;
import ru.pelraro.ui.fragments.adapter.AttachThumbnails;
import ru.pelraro.ui.fragments.adapter.AttachmentsAdapter;
import ru.pelraro.ui.fragments.adapter.BannersAdapter;
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyController;
import ru.pelraro.ui.fragments.mailbox.plates.PlateCallbacks;
import ru.pelraro.ui.fragments.mailbox.plates.moneta.MonetaPlateView;
import ru.pelraro.ui.fragments.mailbox.plates.receipt.ReceiptPlateView;
import ru.pelraro.ui.fragments.mailbox.promodialog.PromoDialogPresenter;
import ru.pelraro.ui.fragments.mailbox.pullactions.FooterPlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.HeaderPlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.PlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.PullAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.ReadyAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.SecondaryPlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.SwitchPlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.TertiaryPlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.TriggerAction;
import ru.pelraro.ui.fragments.utils.ViewHidingHelper;
import ru.pelraro.ui.fragments.view.MessageHeaderView;
import ru.pelraro.ui.fragments.view.toolbar.theme.ToolbarThemeController;
import ru.pelraro.ui.photos.ImageViewerActivity;
import ru.pelraro.ui.webview.WebEventsInterface;
import ru.pelraro.uikit.view.CheckableImageView;
import ru.pelraro.util.TimeFormatter;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.webcomponent.chrometabs.ChromeTabsOpener;

/**
 * The fragment implements many listener and host interfaces, so collaborators such as plate
 * actions, pickers, presenters and web bridges call back into this same instance rather than into
 * separate adapter objects.
 */
@LogConfig(logLevel = Level.D, logTag = "MailViewFragment")
@SuppressLint("ValidFragment")
public class MailViewFragment extends AbstractWebViewHandlerFragment implements AttachmentsAdapter.OnAttachClickListener,
		MailWebView.ActionModeListener, MessageHeaderView.OnHeaderClickListener, LoaderManager.LoaderCallbacks<String>,
		MailViewHost, MailFooterState.Listener, MailViewImageListener,
		MailViewContract, MessageHeaderController.Listener, FastReplyController.Listener, ToolbarActionHandler,
		LoadHeaderInfoEvent.Listener, SwitchPlateAction.Host, HeaderPlateAction.Host, TertiaryPlateAction.Host,
		PlateAction.Host, SecondaryPlateAction.Host, FooterPlateAction.Host, TriggerAction.Host, ReadyAction.Host,
		MailDatePicker.OnDateSelectedListener, WebEventsInterface.Listener, AmpBridge.Listener,
		MailViewInteractor.Listener, PromoDialogPresenter.Listener, MailViewPresenterHost,
		PlateCallbacks.ActionListener, PlateCallbacks.VisibilityListener,
		ReceiptPlateView.Listener,
		MonetaPlateView.Listener,
		AttachPreviewBinder.Listener,
		PaymentMethodListener, TotalPriceListener {

	private Collection<AttachCloudStock> cloudStockAttaches;

	/**
	 * Its minimum width is set by `adjustToggleWidth`, and `setupHiddenBlockToggle` installs a
	 * listener only when this view is non-null.
	 */
	private View contentView2;

	private ToolbarThemeController toolbarController;

	private MailMessageContent messageContent;

	private final AttachClickListener attachClickListener = new AttachClickListener();

	/**
	 * Selects which event `openMessageBody` sends: the AMP body when true, the formatted HTML body
	 * otherwise.
	 */
	private boolean mIsAmpMode;

	/**
	 * Starts false; `openMessageBody` does nothing until this is true and `messageContent` is set.
	 */
	private boolean hasReportedHeight = false;

	/**
	 * Holds the most recent attachment source, so a destination `Uri` chosen later can be sent to
	 * whatever was picked last.
	 */
	private AttachActionHolder attachActionHolder = new AttachActionHolder();

	/**
	 * Reserves room for the wider of the two uppercase labels so that flipping the text does not
	 * make the view too narrow; e.g. padding 16+16 with label widths 40 and 44 px gives a minimum
	 * of 76 px.
	 */
	private void adjustToggleWidth() {
		int toggleMinSize = (int) (blockToggle.getPaddingLeft() + blockToggle.getPaddingRight() + Math.max(
				blockToggle.getPaint().measureText(getString(R.string.mailbox_hide).toUpperCase()),
				blockToggle.getPaint().measureText(getString(R.string.mailbox_show).toUpperCase())));
		contentView2.setMinimumWidth(toggleMinSize);
	}

	private boolean hasAdapter() {
		return actionsAdapter != null;
	}

	private void logMessageOptionMenuView() {
		MailAppDependencies.analytics(getAppContext()).messageOptionMenuView();

	}

	/**
	 * The listener lazily builds the hidden block, then either accepts the new checked state or
	 * reverts it, depending on `handleFullscreenToggle`.
	 */
	private void setupHiddenBlockToggle() {
		if (contentView2 != null) {
			blockToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The first toggle inflates the block into `blockContainer` and keeps it in
					// `emptyStateView`, so later toggles reuse it; headers are bound right away
					// because `bindHeaderInfo` skips them while the view is null.
					if (emptyStateView == null) {
						LayoutInflater.from(getContext()).inflate(getHiddenBlockLayoutRes(),
								blockContainer, true);
						emptyStateView = blockContainer.findViewById(R.id.hidden_block);
						bindHeaders();
						hidingHelper = new ViewHidingHelper(emptyStateView);
					}
					// When the change is accepted, the button width is recomputed from padding
					// plus the measured uppercase text of the label now showing.
					if (handleFullscreenToggle(isChecked)) {
						ViewGroup.LayoutParams layoutParams = buttonView.getLayoutParams();
						int extraWidth = blockToggle.getPaddingLeft() + blockToggle.getPaddingRight();
						String text = (isChecked ? blockToggle.getTextOn() : blockToggle.getTextOff()).toString();
						layoutParams.width = (int) (extraWidth + blockToggle.getPaint().measureText(text.toUpperCase()));
						buttonView.setLayoutParams(layoutParams);
					}else{
						// When the change is rejected, the button is set back to its previous
						// state.
						buttonView.setChecked(!isChecked);
					}
				}
			});
		}
	}

	/**
	 * The plural form follows the message's attachment count, and the snackbar offers a retry
	 * action from the attach click listener.
	 */
	private void showSaveToCloudError() {
		final String messageText = getResources().getQuantityString(R.plurals.save_to_cloud_unable_to_upload,
				getMailContent().getAttachCount());
		SnackbarParams params = new SnackbarParams()
				.setMessage(messageText)
				.setAction(getString(R.string.retry), attachClickListener.createRetryListener())
				.setDuration(1500);

		// An activity that hosts snackbars shows the snackbar itself; otherwise a fragment-scoped
		// snackbar is used.
		if (getLifecycleActivity() instanceof SnackbarHost) {
			((SnackbarHost) getLifecycleActivity()).showSnackbar(params);
		} else {
			FragmentSnackbars.of(this).show(params);
		}
	}

	/**
	 * The theme is refreshed first so that the navigation icon read next matches the current
	 * theme; only `NavigationIconHost` activities receive the icon.
	 */
	private void refreshToolbarIcon() {
		toolbarController.updateTheme();
		if (getLifecycleActivity() instanceof NavigationIconHost) {
			int icon = toolbarController.getTheme().getNavigationIconRes();
			NavigationIconHost actionBarHolder = (NavigationIconHost) getLifecycleActivity();
			actionBarHolder.setNavigationIcon(AppCompatResources.getDrawable(getLifecycleActivity(), icon));
		}
	}

	/**
	 * Returns null until `headerInfo` has been assigned.
	 */
	private String getPaymentsMeta() {
		return headerInfo != null ? headerInfo.getMailPaymentsMeta() : null;
	}

	/**
	 * Grants are checked against the folder of the header returned by `getHeaderInfo2`.
	 */
	private boolean hasGrant(GrantsEnum grant) {
		return GrantsChecker.isGranted(getHeaderInfo2().getFolderId(), grant);
	}

	/**
	 * Both conditions must hold. AMP mode sends the AMP body in a `ClearCookiesEvent`; otherwise
	 * the formatted HTML goes out with the dark theme flag in an `AppendScriptsEvent`.
	 */
	private void openMessageBody() {
		if (hasReportedHeight && messageContent != null) {
			FragmentAccessEvent event = mIsAmpMode ? new ClearCookiesEvent(this, messageContent.getAmpBody())
					: new AppendScriptsEvent(this, getDarkThemeEnabled(), messageContent.getFormattedBodyHtml());
			getAccessProcessor().process(event);
		}
	}

	/**
	 * Returns a fixed-size list: the first five actions share the value 1000, and the last three
	 * take 999, 998 and 997 in descending order.
	 */
	private List<PullAction> createPlates() {
		return Arrays.asList(
				new HeaderPlateAction(1000, this),
				new PlateAction(1000, this),
				new SecondaryPlateAction(1000, this),
				new TertiaryPlateAction(1000, this),
				new FooterPlateAction(1000, this),
				new SwitchPlateAction(999, this),
				new TriggerAction(998, this),
				new ReadyAction(997, this)
		);
	}

	/**
	 * The null check comes first because the pattern matcher cannot take a null URL; the type must
	 * also pass `isFinalStatus`.
	 */
	private static boolean isWebUrlOfType(String url, int type) {
		return url != null && isFinalStatus(type) && Patterns.WEB_URL.matcher(url).matches();
	}

	/**
	 * The URL is recorded before the save request so a later `dispatchAttach` sends this image,
	 * under a fixed PNG name and MIME type.
	 */
	private void saveAttachImage(String url) {
		attachActionHolder.setAttachUrl(url);
		sendAttachment("attach.png", "image/png");
	}

	private void sendAttachment(String fileName, String mimeType) {
		getAccessProcessor().process(new SaveAttachmentEvent(this, fileName, mimeType));
	}


	/**
	 * `StateListDrawable` uses the first state set that matches, so the order matters.
	 * Checked+enabled comes first, then checked (which therefore means checked and disabled), then
	 * enabled (unchecked and enabled), and the wildcard catches everything else. For example, a
	 * checked but disabled view fails the first set and matches the second.
	 */
	public static Drawable createFlagDrawable(Context context) {
		StateListDrawable states = new StateListDrawable();
		// `mutate` gives each of the four drawables its own state, so each tint applies to this
		// drawable alone.
		Drawable checked = AppCompatResources.getDrawable(context, R.drawable.ic_flag_checked).mutate();
		checked.setTint(ContextCompat.getColor(context, R.color.ic_flag));
		states.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_enabled}, checked);
		Drawable checkedDisabled = AppCompatResources.getDrawable(context, R.drawable.ic_flag_checked).mutate();
		checkedDisabled.setTint(ContextCompat.getColor(context, R.color.ic_flag_disabled));
		states.addState(new int[]{android.R.attr.state_checked}, checkedDisabled);
		Drawable uncheckedEnabled = AppCompatResources.getDrawable(context, R.drawable.ic_flag_normal).mutate();
		uncheckedEnabled.setTint(ContextCompat.getColor(context, R.color.icon_secondary));
		states.addState(new int[]{android.R.attr.state_enabled}, uncheckedEnabled);
		Drawable uncheckedDisabled = AppCompatResources.getDrawable(context, R.drawable.ic_flag_normal).mutate();
		uncheckedDisabled.setTint(ContextCompat.getColor(context, R.color.icon_secondary_disabled));
		states.addState(StateSet.WILD_CARD, uncheckedDisabled);
		return states;
	}

	/**
	 * True exactly when `extractMailAddress` finds an address for the given value and type.
	 */
	private static boolean hasUrlMatch(String value, int keywordType) {
		return extractMailAddress(value, keywordType) != null;
	}

	/**
	 * Needs a `LinearLayoutManager` on the recycler, plus non-null `headerInfo` and
	 * `messageContent`. The first and last visible positions go to the gallery along with the
	 * clicked position.
	 */
	private void openAttachmentGallery(AttachInformation attachInformation, int position) {
		int visibleItemPosition = ((LinearLayoutManager)attachRecycler.getLayoutManager()).findFirstVisibleItemPosition();
		int endVisibleItemPosition = ((LinearLayoutManager)attachRecycler.getLayoutManager()).findLastVisibleItemPosition();

		Intent intent = new Intent(getLifecycleActivity(), AttachmentGalleryActivity.class);
		intent.putExtra("visible_attachments", createAttachHolder(position, attachInformation));
		intent.putExtra("current_visible_attach_position", position);
		intent.putExtra("mail_id", headerInfo.getMailMessageId());
		intent.putExtra("mail_account", headerInfo.getAccountName());
		intent.putExtra("folder_id", headerInfo.getFolderId());
		intent.putExtra("from", mailMessageId);
		intent.putExtra("start_position", position);
		intent.putExtra("attachments_count", messageContent.getAttachCount());
		intent.putExtra("first_visible_position", visibleItemPosition);
		intent.putExtra("last_visible_position", endVisibleItemPosition);
		intent.putExtra("has_empty_attach", hasEmptyAttach());
		// The flags and `overridePendingTransition(0,0)` suppress the transition animation; the
		// result returns under `RequestCode.ATTACHMENTS_ACTIVITY`.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		getLifecycleActivity().overridePendingTransition(0,0);

		startActivityForResultSafely(intent, RequestCode.ATTACHMENTS_ACTIVITY);
	}

	/**
	 * Acts only on folders with grant restrictions. Without the important-mark grant, the icon
	 * stops taking clicks and is drawn at alpha 123 of 255, roughly half opacity. Unrestricted
	 * folders leave the icon untouched.
	 */
	private void updateFlagState() {
		if (GrantsChecker.hasGrantRestrictions(getHeaderInfo2().getFolderId())) {
			boolean isChecked = hasGrant(GrantsEnum.MARK_AS_IMPORTANT);
			checkableIcon.setClickEnabled(isChecked);
			checkableIcon.setImageAlpha(isChecked ? 255 : 123);
		}
	}

	private MailViewImagePresenter createImagePresenter(MailViewImageView view, MailViewImageListener callback) {
		return new MailViewImagePresenterImpl(view, callback);
	}

	/**
	 * Maps toolbar ids to required grants. Print and PDF share one grant, as do spam and unspam,
	 * and save-all and share-all. Category change is allowed only when the folder has no
	 * restrictions at all. Any other id is always allowed.
	 */
	private boolean canPerformToolbarAction(int id) {
		switch (id) {
			case R.id.toolbar_mailview_action_print:
			case R.id.toolbar_mailview_action_save_as_pdf:
				return hasGrant(GrantsEnum.PRINT);
			case R.id.toolbar_mailview_action_delete:
				return hasGrant(GrantsEnum.REMOVE);
			case R.id.toolbar_mailview_action_archive:
				return hasGrant(GrantsEnum.MOVE_TO_ARCHIVE);
			case R.id.toolbar_mailview_action_move:
				return hasGrant(GrantsEnum.MOVE);
			case R.id.toolbar_mailview_action_spam:
			case R.id.toolbar_mailview_action_unspam:
				return hasGrant(GrantsEnum.MOVE_TO_SPAM);
			case R.id.toolbar_mailview_action_redirect:
				return hasGrant(GrantsEnum.REDIRECT_EVERYWHERE);
			case R.id.toolbar_mailview_action_create_event:
				return hasGrant(GrantsEnum.CREATE_EVENT);
			case R.id.toolbar_mailview_action_save_all_attachments:
			case R.id.toolbar_mailview_action_share_all_attachments:
				return hasGrant(GrantsEnum.VIEW_ATTACHMENT);
			case R.id.toolbar_mailview_action_change_cat:
				return !GrantsChecker.hasGrantRestrictions(headerInfo.getFolderId());
			default:
				return true;
		}
	}

	/**
	 * The image viewer opens only when the URL passes both the web-URL check and the email
	 * pattern; every other URL opens in Chrome Custom Tabs.
	 */
	private void openLink(String url, int keywordType) {
		if (isWebUrlOfType(url, keywordType) && isValidEmail(url)) {
			startActivity(ImageViewerActivity.Companion.createIntent(requireContext(), Collections.singletonList(url)));
		} else {
			new ChromeTabsOpener(url).open(requireActivity());
		}
	}

	/**
	 * Reads the mail-view option flag from the configuration found through the context.
	 */
	private boolean isConfigFlagEnabled() {
		return ConfigLocator.from(getContext()).getConfiguration().isMailViewOptionEnabled();
	}

	/**
	 * Requests advertising parameters from the data manager and shows the banner passed in at
	 * construction, but only while the fragment is still added.
	 */
	private static class AdBannerAccessEvent extends FragmentAccessEvent<MailViewFragment, AdvertisingListener> {

		private final AdvertisingBanner mContent;

		AdBannerAccessEvent(MailViewFragment reference, AdvertisingBanner content) {
			super(reference);
			mContent = content;
		}

		/**
		 * `getOwner` can return null once the fragment is gone, so both null and detached owners
		 * are ignored.
		 */
		private void applyParameters(AdvertisingParameters parameters) {
			MailViewFragment fragment = getOwner();
			if (fragment != null && fragment.isAdded()) {
				fragment.showAdBanner(parameters, mContent);
			}
		}

		private void applyParametersTo(MailViewFragment fragment, AdvertisingParameters parameters) {
			if (fragment.isAdded()) {
				fragment.showAdBanner(parameters, mContent);
			}
		}

		/**
		 * The loader callback goes straight to `applyParameters` and resolves the owner when the
		 * result arrives.
		 */
		@Override
		public void access(ContentHolder accessor) throws AccessibilityException {

			getDataManagerOrThrow().loadAdvertisingParameters(parameters -> {
				applyParameters(parameters);
			});
		}

		@Override
		protected AdvertisingListener getCallHandler(MailViewFragment fragment) {
			return parameters -> applyParametersTo(fragment, parameters);
		}
	}


	private ToggleButton blockToggle;
	private LinearLayout blockContainer;
	/**
	 * Null until the first toggle inflates the hidden block.
	 */
	private View emptyStateView;

	/**
	 * Created together with `emptyStateView` and wraps that view.
	 */
	private ViewHidingHelper hidingHelper;

	private CheckableImageView flagIcon;
	private ActionsAdapter actionsAdapter;

	private HeaderInfo headerInfo;

	/**
	 * Updated by `SenderAccessEvent`, which refreshes the footer only when the value actually
	 * changes.
	 */
	private boolean isFooterExpanded = false;

	/**
	 * Loads attach links for the current mail content, stores them on the fragment and refreshes
	 * the attachment adapter; `onError` ignores failures.
	 */
	private static class AttachLinksAccessEvent extends FragmentAccessEvent<MailViewFragment, AttachLinksListener> {
		protected AttachLinksAccessEvent(MailViewFragment reference) {
			super(reference);
		}

		@Override
		public void access(ContentHolder accessor) throws AccessibilityException {
			getDataManagerOrThrow().loadAttachLinks(accessor, getOwnerOrThrow().getMailContent(), this);
		}

		@Override
		protected AttachLinksListener getCallHandler(MailViewFragment fragment) {
			return new AttachLinksListener() {
				@Override
				public void onLinksLoaded(List<AttachLink> links) {
					fragment.setAttachLinks(links);
					fragment.updateAttachAdapter();
				}

				@Override
				public void onError() {
				}
			};
		}
	}

	/**
	 * Whichever setter ran last wins; `dispatchAttach` is a no-op until one of them has been
	 * called.
	 */
	private class AttachActionHolder {
		private UriAction attachSource;

		void setAttach(AttachInformation attach) {
			attachSource = new AttachInformationAction(attach);
		}

		void setAttachUrl(String url) {
			attachSource = new AttachUrlAction(url);
		}

		void dispatchAttach(Uri destination) {
			if (attachSource != null) {
				attachSource.send(destination);
			}
		}
	}

	/**
	 * `updateFlagState` runs before the flag icons are set, so a restricted folder's click and
	 * alpha limits are in place first. The date uses the application context for formatting.
	 */
	private void bindHeaderInfo(HeaderInfo headerInfo, boolean isUrlChanged) {

		setSubject(headerInfo.getSubject());
		setReplyButtonsEnabled(headerInfo.isComparableWithMailMessage());

		updateFlagState();
		setCheckedIcon(headerInfo.isFlagged());
		setFlagCheckedState(headerInfo.isNew());

		String dateString = TimeFormatter.getInstance().formatDate(headerInfo.getTime(),
				getLifecycleActivity().getApplicationContext());

		statusView.setText(dateString);
		// A long press copies the same formatted date string that is displayed.
		statusView.setOnLongClickListener(new ClipboardCopyListener(
				R.string.clipboard_label_date, dateString));

		bindFromHeader(headerInfo, isUrlChanged);
		// Hidden-block headers are rebound here only if the block already exists; otherwise the
		// toggle listener binds them when it inflates the block.
		setupHiddenBlockToggle();
		if(emptyStateView != null) {
			bindHeaders();
		}
	}

	/**
	 * Returns false when no attachments are loaded and stops at the first empty attachment it
	 * finds.
	 */
	private boolean hasEmptyAttach() {
		Collection<Attach> currentAttaches = attachments;
		if (currentAttaches == null) {
			return false;
		}
		for (Attach attach : currentAttaches) {
			if (attach.isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Parses the contact meta once and caches the result. Null or empty meta leaves the cache
	 * null, so a later call tries again.
	 */
	private ContactInfo getContactInfo() {
		MailMessageContent content = getMailContent();
		if (contactInfoCache == null && content != null) {
			String contactMeta = content.getContactMeta();
			if (!TextUtils.isEmpty(contactMeta)) {
				contactInfoCache = ContactInfo.parse(contactMeta);
			}
		}
		return contactInfoCache;
	}

	/**
	 * Asks the data manager to check the message sender. With no content, the event completes at
	 * once without a result.
	 */
	private static class SenderAccessEvent extends FragmentAccessEvent<MailViewFragment, BooleanListener> {
		private static final long serialVersionUID = 7225124376663981031L;

		protected SenderAccessEvent(MailViewFragment reference) {
			super(reference);
		}

		@Override
		public void access(ContentHolder accessor) throws AccessibilityException {
			MailViewFragment fragment = getOwnerOrThrow();
			if (fragment.getMailContent() != null) {
				getDataManagerOrThrow().checkSender(fragment.getMailContent().getFrom(), this);
			} else {
				onEventComplete();
			}
		}

		@Override
		protected BooleanListener getCallHandler(MailViewFragment fragment) {
			return new BooleanListener() {
				@Override
				public void onValueChanged(boolean value) {
					// Assigning and refreshing only on a change avoids redundant footer updates
					// when the check repeats.
					if (fragment.isFooterExpanded != value) {
						fragment.isFooterExpanded = value;
						fragment.updateFooter();
					}
				}
			};
		}
	}

	/**
	 * The field is read into a local once; images load when the message has images or inline
	 * attachments.
	 */
	private void checkInlineContent() {
		MailMessageContent messageContent = this.messageContent;
		if (messageContent != null) {
			if (messageContent.hasImages() || this.messageContent.hasInlineAttaches()) {
				imageLoader.loadImages();
			}
		}
	}

	/**
	 * Copies the URL and shows the URL-specific confirmation text.
	 */
	private void copyUrl(String url) {
		new ClipboardCopyListener(
				R.string.clipboard_label_url, url,
				R.string.copied_to_clipboard_toast_url).copy(getLifecycleActivity());
	}

	/**
	 * `matches` requires the whole string to fit the pattern, not just a part of it.
	 */
	private boolean isValidEmail(String email) {
		return MailLinkPatterns.EMAIL.matcher(email).matches();
	}

	private class AttachUrlAction implements UriAction {
		private final String url;

		public AttachUrlAction(String url) {
			this.url = url;
		}

		@Override
		public void send(Uri destination) {
			// Saves the image at the URL to the chosen destination under the fixed name
			// `attach.png`.
			getAccessProcessor().process(new SaveImageEvent(MailViewFragment.this, url, destination, "attach.png"));
		}
	}

	/**
	 * Tracks the click as a message-body banner and then logs the read-message ad action.
	 */
	private void onBannerRead(BannersAdapter.BannerItem banner) {
		trackBannerClick(banner, AdLocation.Type.MSG_BODY);
		MailAppDependencies.analytics(getContext()).adsReadMsgAction();
	}

	/**
	 * Hides the toolbar when this fragment is not on top, or when scrolling has left it away from
	 * both ends. For example, with a minimum height of 56 and a maximum scroll of 1000, a scroll
	 * of 30 is at the top (shown), 500 is hidden, and 960 is past 944 (shown).
	 */
	private class ScrollPositionChecker implements ToolbarScrollHelper.VisibilityChecker {

		private int getToolbarMinHeight(Context context) {
			return context.getResources().getDimensionPixelSize(R.dimen.toolbar_min_height);
		}

		@Override
		public boolean isToolbarHidden() {
			if (!isTopFragment()) {
				return true;
			}
			return !isAtTop() && !isAtBottom();
		}

		public boolean isAtBottom() {
			return messageContainer.getMaxScrollContainerY() - getToolbarMinHeight(messageContainer.getContext()) < messageContainer.getScrollContainerY();
		}

		public boolean isAtTop() {
			return messageContainer.getScrollContainerY() < getToolbarMinHeight(messageContainer.getContext());
		}

	}

	private void setSubject(String subject) {
		// A null or empty subject is replaced by a placeholder, and a long press copies whichever
		// text is displayed, placeholder included.
		if (TextUtils.isEmpty(subject)) {
			subject = getString(R.string.mailbox_mailmessage_empty_subject);
		}

		titleView.setText(subject);
		titleView.setOnLongClickListener(new ClipboardCopyListener(
				R.string.clipboard_label_subject, subject));
	}

	/**
	 * Wraps a new ad view for the current activity in an `AdManagerBanner` and stores it as the
	 * banner source.
	 */
	private void initAdManagerView() {
		AdManagerAdView adView = new AdManagerAdView(getLifecycleActivity());
		bannerSource = new AdManagerBanner(getLifecycleActivity(), adView);
	}

	/**
	 * Records the thumbnail's window position and size, plus the part of it that is visible
	 * locally, as the start geometry for the gallery. The view must contain an `ImageView` with
	 * the thumbnail id.
	 */
	private AttachmentGalleryActivity.PreviewInfo buildPreviewInfo(View v) {
		AttachmentGalleryActivity.PreviewInfo result = new AttachmentGalleryActivity.PreviewInfo();

		ImageView imageView = (ImageView) v.findViewById(R.id.attachment_thumbnail);

		int[] coords = new int[2];
		imageView.getLocationInWindow(coords);
		int startX = coords[0];
		int startY = coords[1];
		result.startX = startX;
		result.startY = startY;

		result.width = imageView.getWidth();
		result.height = imageView.getHeight();

		Rect localVisibleRect = new Rect();
		imageView.getLocalVisibleRect(localVisibleRect);

		result.left = localVisibleRect.left;
		result.top = localVisibleRect.top;
		result.right = localVisibleRect.right;
		result.bottom = localVisibleRect.bottom;
		return result;
	}

	private static boolean isWebLinkOfType(String url, int keywordType) {
		// Matches only when the type equals 7 and the whole string fits the web URL pattern.
		return url != null && keywordType == 7 && Patterns.WEB_URL.matcher(url).matches();
	}

	/**
	 * Does nothing without message content; otherwise it sends every collected attach info with
	 * both message ids.
	 */
	private void shareAllAttaches() {
		if (messageContent != null) {
			getAccessProcessor().process(new ShareAllAttachesEvent<>(this, collectAttachInfos(),
					getHeaderInfo2().getMailMessageId(), mailMessageId));
		}
	}

	// Builds the intent for an attachment depending on what the user chose to do with it
	private enum AttachmentAction {
		/**
		 * Returns no intent, so callers must handle a null result.
		 */
		NONE {
			@Override
			Intent perform(AttachIntentFactory gallery, Uri uri) {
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

		abstract Intent perform(AttachIntentFactory gallery, Uri uri);
	}

	/**
	 * A single non-comparable message is edited as a one-thread operation over its folders; every
	 * other case edits by message id.
	 */
	private EditorFactory createEditorFactory() {
		if (isSingleNonComparableMessage()) {
			EditOperationContextImpl context = new EditOperationContextImpl(getFolderIds(), isNewsletter());
			return new EditorFactory.ThreadEditorFactory(new String[]{getThreadId()}, context);
		}
		EditOperationContextImpl context = new EditOperationContextImpl(isNewsletter());
		return new EditorFactory.MailsEditorFactory(getMailMessageId2(), context);
	}

	/**
	 * Returns null when the item is not laid out at that position or when no preview is available
	 * for its view.
	 */
	private AttachmentGalleryActivity.PreviewInfo getPreviewInfo(AttachInformation attachInformation, int position) {
		AttachmentGalleryActivity.PreviewInfo previewInfo = null;
		RecyclerView.ViewHolder viewHolder = attachRecycler.findViewHolderForPosition(position);

		View view = viewHolder == null ? null : viewHolder.itemView;

		if (view != null) {
			if (AttachThumbnails.isPreviewAvailable(getContext(), view, attachInformation)) {
				previewInfo = buildPreviewInfo(view);
			}
		}

		return previewInfo;
	}

	/**
	 * Returns after the first element, so only the first link's file id is checked; an empty list
	 * gives false.
	 */
	private boolean firstLinkHasFileId() {
		for (AttachLink link : attachLinks) {
			return link.getFileId() != null;
		}
		return false;
	}

	/**
	 * Sends the text as a plain-text share intent through `startActivity` directly.
	 */
	private void shareText(String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.setType("text/plain");
		startActivity(intent);
	}
}
