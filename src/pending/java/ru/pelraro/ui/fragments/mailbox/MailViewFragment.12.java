/*
 * Displays a single mail message in a fragment and routes data requests, taps, scrolling and
 * printing back to that fragment. The nested access events ask a data manager for attachment
 * links, advertising parameters, sender contact status or a mark operation, and hand each result
 * to the fragment that owns them. Click listeners and the scroll position checker are inner
 * classes that read the fragment's own fields and methods directly. A small factory picks the
 * fragment subclass and stores its arguments in a bundle. A WebView client serves the print logo
 * from bundled assets and creates the print adapter once a page has loaded.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import com.nobu_games.android.view.web.MailMessageContainer;
import com.nobu_games.android.view.web.MailWebView;
import com.nobu_games.android.view.web.ScrollRegistry;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import ru.pelraro.config.ConfigLocator;
import ru.pelraro.data.cmd.database.SelectMailContent;
import ru.pelraro.data.cmd.server.RequestInitiator;
import ru.pelraro.data.entities.AdvertisingBanner;
import ru.pelraro.data.entities.AdvertisingParameters;
import ru.pelraro.data.entities.Attach;
import ru.pelraro.data.entities.AttachCloudStock;
import ru.pelraro.data.entities.AttachLink;
import ru.pelraro.data.entities.BannersContent;
import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.data.entities.MailMessageContent;
import ru.pelraro.googlepay.ui.bottomsheet.paymentmethod.PaymentMethodListener;
import ru.pelraro.googlepay.ui.bottomsheet.totalprice.TotalPriceListener;
import ru.pelraro.logic.cmd.MarkOperation;
import ru.pelraro.logic.content.AccessCallBack;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.AttachInformation;
import ru.pelraro.logic.content.ContentHolder;
import ru.pelraro.logic.content.DefaultCompletedListener;
import ru.pelraro.logic.content.EditorFactory;
import ru.pelraro.logic.content.FragmentAccessEvent;
import ru.pelraro.logic.content.MailContentService;
import ru.pelraro.logic.content.MailsEditor;
import ru.pelraro.logic.content.TransitionAccessEvent;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.logic.event.LoadHeaderInfoEvent;
import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.toolbar.scroll.ToolbarScrollHelper;
import ru.pelraro.ui.attachmentsgallery.AttachIntentFactory;
import ru.pelraro.ui.attachmentsgallery.AttachmentsHelper;
import ru.pelraro.ui.datepicker.DatePickerHelper;
import ru.pelraro.ui.fragments.AbstractWebViewHandlerFragment;
import ru.pelraro.ui.fragments.adapter.AttachesAdapter;
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyController;
import ru.pelraro.ui.fragments.mailbox.plates.PlatesController;
import ru.pelraro.ui.fragments.mailbox.plates.moneta.MonetaPlatePresenter;
import ru.pelraro.ui.fragments.mailbox.plates.receipt.ReceiptPlatePresenter;
import ru.pelraro.ui.fragments.mailbox.promodialog.PromoDialogController;
import ru.pelraro.ui.fragments.mailbox.pullactions.FooterPlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.HeaderPlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.PlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.ReadyAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.SecondaryPlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.SwitchPlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.TertiaryPlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.TriggerAction;
import ru.pelraro.ui.fragments.settings.BaseSettingsActivity;
import ru.pelraro.ui.fragments.view.BannerItem;
import ru.pelraro.ui.fragments.view.MailHeaderView;
import ru.pelraro.ui.webview.WebEventsInterface;
import ru.pelraro.uikit.view.CheckableImageView;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.utils.Locator;

/**
 * The fragment implements dozens of listener and host interfaces, so it acts as the callback
 * target for its helpers, presenters and plate actions; the log tag set here names every log line
 * written through the static log field.
 */
@LogConfig(logLevel = Level.D, logTag = "MailViewFragment")
@SuppressLint("ValidFragment")
public class MailViewFragment extends AbstractWebViewHandlerFragment
		implements AttachesAdapter.Listener,
		MailWebView.ActionModeListener,
		MailHeaderView.Listener,
		LoaderManager.LoaderCallbacks<String>,
		MessageLoadListener,
		MailFooterState.Listener,
		MessageActionsHost,
		MessageContentHolder,
		MailViewHelper.Callback,
		FastReplyController.Listener,
		MailViewNavigation,
		LoadHeaderInfoEvent.Listener,
		SwitchPlateAction.SwitchPlateActionHost,
		HeaderPlateAction.HeaderPlateActionHost,
		TertiaryPlateAction.TertiaryPlateActionHost,
		PlateAction.PlateActionHost,
		SecondaryPlateAction.SecondaryPlateActionHost,
		FooterPlateAction.FooterPlateActionHost,
		TriggerAction.TriggerActionHost,
		ReadyAction.ReadyActionHost,
		DatePickerHelper.Listener,
		WebEventsInterface.Listener,
		AmpBridge.Listener,
		MailActionsHelper.Listener,
		PromoDialogController.Listener,
		MailViewHost,
		PlatesController.Host,
		PlatesController.Listener,
		ReceiptPlatePresenter.ReceiptView,
		MonetaPlatePresenter.MonetaView,
		AttachmentsHelper.AttachmentCallback,
		PaymentMethodListener,
		TotalPriceListener {

	/**
	 * Static, so the static nested classes below, such as PrintWebViewClient, can log without an
	 * outer instance.
	 */
	private static final Log log = Log.getLog(MailViewFragment.class);

	private boolean isMailContentVisible;

	private Collection<AttachCloudStock> attachCloudStocks;
	private View emptyStateView;
	private TextView statusView;
	private CheckableImageView importantIcon;
	private ToggleButton blockToggle;
	private MailImageLoader imageLoader;
	private ru.pelraro.logic.plates.PlateChecker plateChecker;
	private View contentView2;
	private View attachmentsContainer;
	private MailMessageContainer messageContainer;
	private MailMessageContent messageContent;
	/**
	 * Stays null until attachment information is known.
	 */
	private AttachInformation attachInformation = null;
	/**
	 * Written only by the SenderAccessEvent result handler; because it starts false, a first
	 * result of false leaves the footer untouched, and only a true result redraws it.
	 */
	private boolean contactAdded = false;
	/**
	 * Starts as an empty group map, so the attachment groups are never null before the content is
	 * loaded.
	 */
	private ru.pelraro.ui.fragments.mailbox.attachments.AttachmentGroups attachmentGroups = new ru.pelraro.ui.fragments.mailbox.attachments.AttachmentGroups(
			new HashMap<>());

	private int attachCount;

	/**
	 * Static nested class, so it holds no implicit reference to the fragment; the fragment is
	 * reached only through the owner kept by FragmentAccessEvent.
	 */
	private static class AttachLinksAccessEvent extends FragmentAccessEvent<MailViewFragment, MailContentService.AttachLinksListener> {

		protected AttachLinksAccessEvent(MailViewFragment fragment) {
			super(fragment);
		}

		@Override
		public void access(ContentHolder dataManager) throws AccessibilityException {
			// The message content is read from the owner when the access runs, not when the event
			// is created, and the event itself is passed to loadAttachLinks as the callback
			// argument.
			getDataManagerOrThrow().loadAttachLinks(dataManager, getOwnerOrThrow().getMessageContent(), this);
		}

		@Override
		protected MailContentService.AttachLinksListener getCallHandler(final MailViewFragment fragment) {
			return new MailContentService.AttachLinksListener() {
				@Override
				public void onAttachLinks(List<AttachLink> links) {
					// The links are stored before the adapter is refreshed, so the adapter reads
					// the new links.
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
	 * Keeps the banner given at construction, so the same banner is paired with whatever
	 * advertising parameters arrive later.
	 */
	private static class AdBannerAccessEvent extends FragmentAccessEvent<MailViewFragment, MailContentService.AdvertisingListener> {
		private final AdvertisingBanner mContent;

		AdBannerAccessEvent(MailViewFragment fragment, AdvertisingBanner banner) {
			super(fragment);
			mContent = banner;
		}

		/**
		 * Re-reads the owner on every call, so a fragment that has gone away or been detached
		 * simply drops the result.
		 */
		private void applyParameters(AdvertisingParameters advertisingParameters) {
			MailViewFragment owner = getOwner();
			// The ad banner is shown only while the owner is still attached; after detach the
			// parameters are discarded.
			if (owner != null && owner.isAdded()) {
				owner.showAdBanner(advertisingParameters, mContent);
			}
		}

		/**
		 * Receives the fragment directly, so only the attached check is needed here, with no null
		 * check.
		 */
		private void applyParametersTo(MailViewFragment fragment, AdvertisingParameters advertisingParameters) {
			if (fragment.isAdded()) {
				fragment.showAdBanner(advertisingParameters, mContent);
			}
		}

		@Override
		public void access(ContentHolder dataManager) throws AccessibilityException {
			// The result is delivered through the owner reference held by the event rather than
			// the fragment passed to getCallHandler.
			getDataManagerOrThrow().requestAdvertisingParameters(AdBannerAccessEvent.this::applyParameters);
		}

		@Override
		protected MailContentService.AdvertisingListener getCallHandler(final MailViewFragment fragment) {
			return parameters -> applyParametersTo(fragment, parameters);
		}
	}

	private static class SenderAccessEvent extends FragmentAccessEvent<MailViewFragment, MailContentService.BooleanListener> {

		/**
		 * A fixed serial version keeps serialized events of this class readable as long as its
		 * fields stay the same.
		 */
		private static final long serialVersionUID = 7225124376663981031L;

		protected SenderAccessEvent(MailViewFragment fragment) {
			super(fragment);
		}

		@Override
		public void access(ContentHolder dataManager) throws AccessibilityException {
			// The owner is fetched before anything else, so an event whose fragment is gone ends
			// here through the declared AccessibilityException path.
			MailViewFragment fragment = getOwnerOrThrow();
			// Without a loaded message there is no sender to check, so the event completes at
			// once.
			if(fragment.getMessageContent() != null) {
				// The sender address of the loaded message is checked, and the event itself is
				// handed over as the callback argument.
				getDataManagerOrThrow().checkContactExists(fragment.getMessageContent().getFrom(), this);
			} else {
				onEventComplete();
			}
		}

		@Override
		protected MailContentService.BooleanListener getCallHandler(final MailViewFragment fragment) {
			return new MailContentService.BooleanListener() {

				@Override
				public void onResult(boolean isExist) {
					// The footer is redrawn only when the contact state actually changes.
					if(fragment.contactAdded != isExist) {
						fragment.contactAdded = isExist;
						fragment.updateFooter();
					}
				}
			};
		}

	}

	/**
	 * Public and typed on BaseAccessFragment, so other fragments can mark messages too; it carries
	 * the mark operation and the editor factory that carries it out.
	 */
	public static class MarkMessageEvent extends FragmentAccessEvent<BaseAccessFragment, MailContentService.CompletedListener> {

		private static final long serialVersionUID = -4703733704540668149L;
		private final MarkOperation mMarkMethod;
		private final EditorFactory mFactory;

		public MarkMessageEvent(BaseAccessFragment fragment, MarkOperation method, EditorFactory factory) {
			super(fragment);
			mMarkMethod = method;
			mFactory = factory;
		}

		@Override
		public boolean onCancelled() {
			return false;
		}

		/**
		 * Builds an editor from the factory over the data manager, attaches this event as the
		 * listener and the holder as the access callback, then applies the stored mark operation;
		 * the cast requires the factory to produce a MailsEditor, otherwise a ClassCastException
		 * is thrown.
		 */
		@Override
		public void access(ContentHolder dataManager) throws AccessibilityException {
			((MailsEditor) mFactory.edit(getDataManagerOrThrow()).withListener(this).withAccessCallBack(dataManager)).mark(mMarkMethod);
		}

		@Override
		protected MailContentService.CompletedListener getCallHandler(BaseAccessFragment fragment) {
			// The completion result is handled by a default listener; the fragment is not told.
			return new DefaultCompletedListener();
		}
	}

	/**
	 * Inner class, so it calls the fragment's trackContactLongTap and showPopup for the banner
	 * item captured when the listener was built.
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
			// Returning true consumes the long press, so no ordinary click follows it.
			return true;
		}
	}

	/**
	 * Tracks the tap before opening the contact, so the tap is still recorded if opening the
	 * contact leaves this screen.
	 */
	private class BubbleClickListener implements View.OnClickListener {

		private final BannerItem bannerItem;

		private BubbleClickListener(BannerItem item) {
			this.bannerItem = item;
		}

		@Override
		public void onClick(View v) {
			trackContactTap();
			openContact(bannerItem);
		}
	}

	private final class ToggleImportantClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Clicks that arrive after the fragment has lost its activity are ignored.
			if (getLifecycleActivity() != null) {
				toggleImportant();
			}
		}
	}

	/**
	 * Guarded the same way as the important toggle, so a tap after the activity is gone changes no
	 * status.
	 */
	private final class UpdateNewStatusClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (getLifecycleActivity() != null) {
				updateNewStatus();
			}
		}
	}

	/**
	 * Each constant turns an attachment URI into an intent through the factory; NONE returns null,
	 * so a caller must be ready for no intent to start.
	 */
	private enum AttachmentAction {
		NONE {
			@Override
			Intent perform(AttachIntentFactory factory, Uri uri) {
				return null;
			}
		},
		SHARE {
			@Override
			Intent perform(AttachIntentFactory factory, Uri uri) {
				return factory.createShareIntent(uri);
			}
		},
		OPEN {
			@Override
			Intent perform(AttachIntentFactory factory, Uri uri) {
				return factory.createOpenIntent(uri);
			}
		};

		abstract Intent perform(AttachIntentFactory factory, Uri uri);
	}

	/**
	 * Static helpers only; every fragment built here gets its header and primary flag through
	 * arguments rather than through its constructor.
	 */
	private static final class MailViewFactory {
		private static MailViewFragment createFragmentFor(HeaderInfo headerInfo) {
			// Headers in folder 500000 open in SpecialFolderMailViewFragment; every other header,
			// including a null one, gets the plain fragment.
			if (headerInfo != null && headerInfo.getFolderId() == 500000L) {
				return new SpecialFolderMailViewFragment();
			}
			return new MailViewFragment();
		}

		/**
		 * Always marks the fragment as not primary.
		 */
		private static MailViewFragment createFragment(HeaderInfo headerInfo) {
			return createFragmentWithArgs(headerInfo, false);
		}

		/**
		 * The header and the primary flag travel in the arguments bundle, so they survive the
		 * fragment being recreated.
		 */
		private static MailViewFragment createFragmentWithArgs(HeaderInfo headerInfo, boolean isPrimary) {
			// These key strings are the only link between the creator and the code that reads the
			// arguments back, so both sides must use the same strings.
			final Bundle bundle = new Bundle();
			bundle.putParcelable("extra_mail_header_info", headerInfo);
			bundle.putBoolean("extra_is_primary_fragment", isPrimary);
			// The subclass is chosen before the arguments are set, so both fragment types receive
			// the same bundle.
			MailViewFragment fragment = createFragmentFor(headerInfo);
			fragment.setArguments(bundle);
			return fragment;
		}
	}

	/**
	 * Public and static, so it can be registered with a ScrollRegistry without a fragment
	 * instance; each listener owns its own ScrollHandler built from the given context and config.
	 */
	public static class MailScrollListener implements ScrollRegistry.OnScrollListener {
		private final ToolbarScrollHelper.ScrollHandler scrollHandler;

		public MailScrollListener(Context context, ToolbarScrollHelper.Config toolbarScrollConfig) {
			scrollHandler = new ToolbarScrollHelper.ScrollHandler(context, toolbarScrollConfig);
		}

		@Override
		public ScrollRegistry.ListenerState onScrolled(MailMessageContainer mailMessageContainer, int dx, int dy) {
			// Only the vertical delta drives the toolbar. The listener stays registered after
			// every scroll.
			scrollHandler.onScroll(dy);
			return ScrollRegistry.ListenerState.LISTENING;
		}
	}

	/**
	 * Inner class that reads the fragment's messageContainer on every call, so that field must
	 * already be set when any of these checks run.
	 */
	private class ScrollPositionChecker implements ToolbarScrollHelper.ScrollPositionState {

		/**
		 * Converts the dimension resource to whole pixels each time it is asked.
		 */
		private int getToolbarMinHeight(Context context) {
			return context.getResources().getDimensionPixelSize(com.my.mail.R.dimen.toolbar_min_height);
		}

		/**
		 * For example, with a maximum of 2000, a height of 56 and a scroll of 1000, neither edge
		 * test passes, so a top fragment hides its toolbar; at a scroll of 20 it is shown.
		 */
		@Override
		public boolean isToolbarHidden() {
			// The toolbar is hidden whenever this fragment is not on top. Otherwise it is hidden
			// only while the scroll sits between the top and bottom margins.
			return !isTopFragment() || !isAtTop() && !isAtBottom();
		}

		public boolean isAtBottom() {
			// Counts as at bottom when the scroll is within one minimum toolbar height of the end.
			// For example, with a maximum of 2000 and a height of 56, any scroll above 1944
			// qualifies.
			return (messageContainer.getMaxScrollContainerY() - getToolbarMinHeight(messageContainer.getContext())) < messageContainer.getScrollContainerY();
		}

		public boolean isAtTop() {
			// Counts as at top while the scroll is less than one minimum toolbar height. With a
			// height of 56, positions 0 to 55 qualify.
			return messageContainer.getScrollContainerY() < getToolbarMinHeight(messageContainer.getContext());
		}
	}

	/**
	 * The API 19 target matches the level at which the no-argument
	 * WebView.createPrintDocumentAdapter used in onPageFinished became available.
	 */
	@TargetApi(19)
	private static class PrintWebViewClient extends WebViewClient {

		/**
		 * Held weakly so the WebView client does not keep a destroyed fragment alive.
		 */
		private final WeakReference<MailViewFragment> fragmentRef;

		/**
		 * Returns null either when the fragment has been collected or when getAppContext2 gives
		 * null.
		 */
		private Context getContext() {
			MailViewFragment fragment = fragmentRef.get();
			if (fragment == null) {
				return null;
			}
			// Returns null once the fragment has been collected.
			return fragment.getAppContext2();
		}

		/**
		 * After clearing, page loads no longer create a print adapter, and logo requests get a
		 * null response because no context can be found.
		 */
		public void clearFragmentRef() {
			fragmentRef.clear();
		}

		/**
		 * Does nothing when the fragment is gone, so an adapter is never created for a fragment
		 * that no longer exists.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			log.d("PdfPrintWebViewClient onPageFinished");
			MailViewFragment fragment = fragmentRef.get();
			if(fragment == null) {
				return;
			}
			// The print adapter is created only once the page has finished loading, so the printed
			// document contains the rendered content.
			fragment.setPrintAdapter(view.createPrintDocumentAdapter());
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView load every URL itself.
			return false;
		}

		/**
		 * The match is a plain suffix test, so any URL ending in that file name, whatever its host
		 * or path, is served the same asset.
		 */
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		    // Requests for the print logo are answered from the app's bundled assets. Every other
		    // URL is left to the default handling.
		    if (url.endsWith("print_logo.png")) {
		        InputStream iStream = null;
		        try {
                    Context context = getContext();
                    if (context == null) {
                        return null;
                    }
                    AssetManager mngr = context.getAssets();
					iStream = mngr.open("print_logo.png");
					// WebResourceResponse takes ownership of the stream, so it is not closed here.
					return new WebResourceResponse("image/*","UTF-8", iStream);
				} catch (IOException e) {
		            // The error is only printed, and control falls through to the null response
		            // below.
		            e.printStackTrace();
				}
				// A null response makes the WebView fall back to its own loading of that URL.
				return null;
			} else {
				return super.shouldInterceptRequest(view, url);
			}
		}

		/**
		 * Private, so the client can be created only from code inside MailViewFragment.
		 */
		private PrintWebViewClient(MailViewFragment fragment) {
			fragmentRef = new WeakReference<MailViewFragment>(fragment);
		}
	}
}
