package ru.pelraro.logic.folders;

import android.app.Activity;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.Serializable;

import ru.pelraro.logic.content.ListItem;
import ru.pelraro.logic.content.OnMailItemSelectedListener;
import ru.pelraro.logic.folders.controllers.FolderController;
import ru.pelraro.logic.folders.items.LoadParams;
import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.snackbar.SnackbarHost;
import ru.pelraro.ui.fragments.adapter.BannersAdapter;
import ru.pelraro.ui.fragments.adapter.BannersAdapterWrapper;
import ru.pelraro.ui.fragments.adapter.CommonMailListAdapter;
import ru.pelraro.ui.fragments.adapter.metathreads.MetaThreadCallbacks;
import ru.pelraro.ui.fragments.mailbox.AccessEventsFragment;
import ru.pelraro.ui.fragments.mailbox.EditModeController;
import ru.pelraro.ui.fragments.mailbox.LoadItemsDelegate;
import ru.pelraro.ui.fragments.mailbox.plates.PlateFactory;

/**
 * The mail list of one folder, shown with the folder's banners. The folder's kind
 * ({@link FolderController}, e.g. {@link ru.pelraro.logic.folders.controllers.MailFolderController})
 * gives the list's view and decoration, the rows' view types, the load params, the items' headers
 * and the way they are loaded.
 */
public class FolderMessagesController extends BaseMailsController<Serializable> {

    private final FolderController<Serializable> config;
    private final BannersAdapterWrapper bannersWrapper;

    public FolderMessagesController(AccessEventsFragment<?> host,
                                    SwipeRefreshLayout refreshLayout,
                                    Callback callback,
                                    OnMailItemSelectedListener selectionListener,
                                    MetaThreadCallbacks metaThreadCallbacks,
                                    PlateFactory plateFactory,
                                    EditModeController editModeController,
                                    long folderId,
                                    SnackbarHost snackbarHost,
                                    Activity activity,
                                    FolderController<Serializable> config) {
        super(host, refreshLayout, callback, null, config.createDecoration(), editModeController,
                folderId, snackbarHost, activity, config.createListView());
        this.config = config;
        CommonMailListAdapter mailsAdapter = new CommonMailListAdapter(activity, selectionListener,
                metaThreadCallbacks, config.createViewTypeProvider(activity, host, plateFactory));
        bannersWrapper = new BannersAdapterWrapper(mailsAdapter, new BannersAdapter(activity, activity, folderId));
        setAdapters(mailsAdapter, bannersWrapper);
        setEventListener(config.createEventListener(this));
    }

    public BannersAdapterWrapper getBannersAdapterWrapper() {
        return bannersWrapper;
    }

    @Override
    protected void loadItems(LoadItemsDelegate delegate, LoadParams<?> params) {
        config.loadItems(delegate, params, this);
    }

    @Override
    protected LoadParams<?> createLoadParams(Serializable folderId, boolean refresh) {
        return config.createLoadParams(folderId, refresh);
    }

    @Override
    public HeaderInfo getHeaderInfo(ListItem<?> item) {
        return config.getHeaderInfo(item);
    }

    @Override
    public String getMailClickEventName() {
        return config.getMailClickEventName();
    }

    /** After the base release the folder's banners are cleared. */
    @Override
    public void release() {
        super.release();
        bannersWrapper.getBannersAdapter().clear();
    }
}
