package ru.pelraro.ui.fragments.mailbox.listview;

import android.widget.ImageView;

import ru.pelraro.ui.fragments.MailList;
import ru.pelraro.ui.fragments.adapter.ItemAdapter;
import ru.pelraro.ui.fragments.mailbox.MailListStateManager;
import ru.pelraro.views.provider.ViewProvider;

/**
 * A list view that also manages mail list state; setItemChecked adds an extra row (a plate) after
 * its empty state.
 */
public interface MailboxListView extends MailListStateManager {

    public interface ItemClickCallback {
        void onItemClick();
    }

    public interface ListRefreshCallback {
        void onRefresh();
    }

    /**
     * Wires the list, its adapter, the refresh listener and the placeholder image together.
     */
    void bindListView(MailList listView, ItemAdapter<?> adapter, ListRefreshCallback listener, ImageView placeholder);

    void setItemChecked(ViewProvider item, boolean value);
}
