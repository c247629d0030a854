/*
 * Keeps one thread's messages in the shared mail list adapter and tells two parties when the list
 * changes. The thread is fixed at construction. The web view, banner and thread listeners are only
 * stored here and handed out through their getters, for the rows to use. setMailMessages passes
 * the new list to the base adapter first, then to the last message delegate, then reports its size
 * to the items listener if one is set.
 */
package ru.pelraro.ui.fragments.adapter;

import android.content.Context;

import java.util.List;

import ru.pelraro.data.entities.ThreadModel;
import ru.pelraro.logic.content.BannerContent;
import ru.pelraro.logic.content.ContentHolder;
import ru.pelraro.logic.content.ListItem;
import ru.pelraro.logic.content.OnMailItemSelectedListener;
import ru.pelraro.presentation.PresenterFactory;
import ru.pelraro.ui.fragments.FolderViewTypeProvider;
import ru.pelraro.ui.fragments.mailbox.ItemsListener;
import ru.pelraro.ui.fragments.mailbox.plates.PlateFactory;
import ru.pelraro.ui.fragments.view.ThreadActionsListener;
import ru.pelraro.ui.fragments.view.fastreply.menu.FastReplyMenuResolver;
import ru.pelraro.ui.quickactions.QuickActionsFactory;
import ru.pelraro.ui.webview.WebViewListener;

/**
 * The messages of one thread, shown as the rows of a mail list. Each new list of messages is
 * reported to the items listener (its size) and to the last message delegate, which brings the
 * thread's last message into view.
 */
public class ThreadMessagesAdapter extends CommonMailListAdapter implements MessagesAdapter, ThreadAdapter {

    private final LastMessageDelegate lastMessageDelegate;
    /**
     * Assigned only in the constructor, so getThread always returns the thread the adapter was
     * built for.
     */
    private ThreadModel thread;
    private ItemsListener itemsListener;
    private WebViewListener webViewListener;
    private ThreadActionsListener threadListener;
    private ViewBinder<BannersAdapter.BannerHolder, BannerContent> bannerClickListener;

    public ThreadMessagesAdapter(Context context, OnMailItemSelectedListener listener, ContentHolder contentHolder,
                                 LastMessageDelegate lastMessageDelegate, ThreadModel thread,
                                 FastReplyMenuResolver fastReplyMenuResolver, PresenterFactory presenterFactory,
                                 PlateFactory plateFactory, QuickActionsFactory quickActionsFactory) {
        // The row view types come from a FolderViewTypeProvider built here from the context and
        // both factories.
        super(context, listener, null, new FolderViewTypeProvider(context, presenterFactory, plateFactory));
        this.lastMessageDelegate = lastMessageDelegate;
        this.thread = thread;
    }

    public void setItemsListener(ItemsListener itemsListener) {
        this.itemsListener = itemsListener;
    }

    @Override
    public void setMailMessages(List<ListItem<?>> messages) {
        super.setMailMessages(messages);
        // The delegate is told on every update and only after the base adapter holds the new rows.
        lastMessageDelegate.onItemsChanged(messages);
        // The items listener is optional: until setItemsListener is called, the count is skipped
        // but the delegate is still told.
        if (itemsListener != null) {
            itemsListener.onItemsCountChanged(messages.size());
        }
    }

    public ThreadModel getThread() {
        return thread;
    }

    @Override
    public void setListener(WebViewListener listener) {
        webViewListener = listener;
    }

    public WebViewListener getListener() {
        return webViewListener;
    }

    @Override
    public void setBannerClickListener(ViewBinder<BannersAdapter.BannerHolder, BannerContent> listener) {
        bannerClickListener = listener;
    }

    public ViewBinder<BannersAdapter.BannerHolder, BannerContent> getBannerClickListener() {
        return bannerClickListener;
    }

    @Override
    public void setThreadListener(ThreadActionsListener listener) {
        threadListener = listener;
    }

    public ThreadActionsListener getThreadListener() {
        return threadListener;
    }
}
