/*
 * Routes a mail list's load events into a BaseMailsController, so the controller, not this class,
 * decides how each state is shown. Retry, bottom bar state, adapter state and the refresh flag
 * each map to one controller call. Paging state is only logged.
 */
package ru.pelraro.ui.fragments.mailbox;

import ru.pelraro.logic.event.ListEventListener;
import ru.pelraro.logic.folders.BaseMailsController;
import ru.pelraro.logic.usecase.AdapterState;
import ru.pelraro.logic.usecase.AdsState;
import ru.pelraro.logic.usecase.BottomBarState;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;

/**
 * Applies the load states of a mail list to its controller: the loaded items go to the list, the
 * refreshing state to the pull-to-refresh indicator, a retry reloads the list.
 */
@LogConfig(logTag = "MailsListEventListener")
public class MailsListEventListener implements ListEventListener {

    private static final Log LOG = Log.getLog(MailsListEventListener.class);

    private final BaseMailsController<?> controller;

    public MailsListEventListener(BaseMailsController<?> controller) {
        this.controller = controller;
    }

    @Override
    public void onRetry() {
        controller.refresh();
    }

    /** The items loaded so far; the list asks for more when it is scrolled to their end. */
    @Override
    public void onPagingState(AdsState state) {
        LOG.d("Paging state " + state);
    }

    @Override
    public void onListState(BottomBarState state) {
        // The bottom bar state is passed on unchanged; the controller decides what it shows.
        controller.onBottomBarState(state);
    }

    @Override
    public void onAdapterState(AdapterState state) {
        LOG.d("Adapter state " + state);
        // The items and the empty state of one adapter state go over in a single call, so the
        // controller never pairs the items of one state with the empty state of another.
        controller.onItemsLoaded(state.getItems(), state.getEmptyState());
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        controller.showRefresh(refreshing);
    }
}
