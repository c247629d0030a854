package ru.pelraro.logic.folders;

import android.app.Activity;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ru.pelraro.config.ConfigLocator;
import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.data.entities.MailThreadRepresentation;
import ru.pelraro.logic.content.ListItem;
import ru.pelraro.logic.content.OnMailItemSelectedListener;
import ru.pelraro.logic.folders.items.LoadCommonItemsParams;
import ru.pelraro.logic.folders.items.LoadParams;
import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.logic.header.HeaderInfoFactory;
import ru.pelraro.snackbar.SnackbarHost;
import ru.pelraro.ui.fragments.AdapterViewTypeProvider;
import ru.pelraro.ui.fragments.adapter.BannersAdapter;
import ru.pelraro.ui.fragments.adapter.BannersAdapterWrapper;
import ru.pelraro.ui.fragments.adapter.CommonMailListAdapter;
import ru.pelraro.ui.fragments.adapter.metathreads.MetaThreadCallbacks;
import ru.pelraro.ui.fragments.mailbox.AccessEventsFragment;
import ru.pelraro.ui.fragments.mailbox.EditModeController;
import ru.pelraro.ui.fragments.mailbox.MailListStateManager;
import ru.pelraro.ui.fragments.mailbox.MailsListDecoration;
import ru.pelraro.ui.fragments.mailbox.MailsListEventListener;

/**
 * The mail list of one folder: its messages and threads, shown with the folder's banners. Whether
 * the folder's messages are grouped into threads comes from the mail list configuration.
 */
public class FolderMessagesController extends BaseMailsController<Long> {

    private final BannersAdapterWrapper bannersWrapper;

    public FolderMessagesController(AccessEventsFragment<?> host,
                                    SwipeRefreshLayout refreshLayout,
                                    Callback callback,
                                    OnMailItemSelectedListener selectionListener,
                                    MetaThreadCallbacks metaThreadCallbacks,
                                    AdapterViewTypeProvider viewTypeProvider,
                                    EditModeController editModeController,
                                    long folderId,
                                    SnackbarHost snackbarHost,
                                    Activity activity,
                                    MailListStateManager listView) {
        super(host, refreshLayout, callback, null, MailsListDecoration.initMailsDecoration(), editModeController,
                folderId, snackbarHost, activity, listView);
        CommonMailListAdapter mailsAdapter = new CommonMailListAdapter(activity, selectionListener,
                metaThreadCallbacks, viewTypeProvider);
        bannersWrapper = new BannersAdapterWrapper(mailsAdapter, new BannersAdapter(activity, activity, folderId));
        setAdapters(mailsAdapter, bannersWrapper);
        setEventListener(new MailsListEventListener(this));
    }

    public BannersAdapterWrapper getBannersAdapterWrapper() {
        return bannersWrapper;
    }

    @Override
    protected LoadParams<?> createLoadParams(Long folderId, boolean refresh) {
        boolean threaded = ConfigLocator.from(getContext()).getConfiguration().getMailListConfig().isEnabled();
        return new LoadCommonItemsParams(folderId, refresh, true, threaded);
    }

    /** A message and a thread have a header; any other item has none. */
    @Override
    public HeaderInfo getHeaderInfo(ListItem<?> item) {
        if (item instanceof MailMessage) {
            return HeaderInfoFactory.fromFolderMessage((MailMessage) item);
        }
        if (item instanceof MailThreadRepresentation) {
            return HeaderInfoFactory.fromThread((MailThreadRepresentation) item);
        }
        return null;
    }

    @Override
    public String getMailClickEventName() {
        return "CommonMailClick";
    }

    /** After the base release the folder's banners are cleared. */
    @Override
    public void release() {
        super.release();
        bannersWrapper.getBannersAdapter().clear();
    }
}
