/*
 * A base fragment between the undo-handler fragment and the concrete mail screens. onAttach builds
 * a presenter factory over the fragment's accessor. onCreate replays saved state into
 * onRestoreState. onRequestResult forwards results to onActivityResultCode once the parent has
 * handled them. Subclasses supply the folder controller, and the banners controller is read from
 * its composite adapter. Access callbacks are looked up from the activity's content storage on
 * every call and never kept.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import ru.pelraro.logic.content.AccessCallBack;
import ru.pelraro.logic.content.AccessCallBackHolder;
import ru.pelraro.logic.event.EventsView;
import ru.pelraro.logic.folders.FolderController;
import ru.pelraro.presentation.PresenterFactory;
import ru.pelraro.presentation.PresenterFactoryProvider;
import ru.pelraro.ui.RequestCode;
import ru.pelraro.ui.fragments.adapter.AdapterWrapper;
import ru.pelraro.ui.fragments.adapter.BannersListController;

/**
 * An access fragment whose content actions and access events are answered by its host: a refused
 * check asks the host to sign in, enter the PIN or grant permissions
 * ({@link #getAccessCallbackHolder()}, {@link #getAccessCallback()}). It hands the results of the
 * requests it made to {@link #onActivityResultCode}, its saved state to {@link #onRestoreState},
 * and lets the host ask it to handle a back press first ({@link #onBackPressed()}).
 *
 * @param <V> the view that the fragment's access events report to
 */
public abstract class AccessEventsFragment<V extends EventsView> extends AbstractUndoHandlerFragment {

    /**
     * Null until the first onAttach, so getPresenterFactory returns null before then.
     */
    private PresenterFactory presenterFactory;

    /** The mode the fragment's list was made in; a list fragment sets it up as its view is made. */
    protected int listMode;

    /**
     * Only records the mode, for subclasses to read.
     */
    protected void initListMode(int mode) {
        listMode = mode;
    }

    /** Makes the presenters of the fragment (and of its list's controllers); made on each attach, on the fragment's interactors. */
    public PresenterFactory getPresenterFactory() {
        return presenterFactory;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Runs after super.onAttach and replaces any factory from an earlier attach.
        presenterFactory = PresenterFactoryProvider.create(activity, getAccessor());
    }

    /** The holder that runs the fragment's content actions with the host's answer to refusals. */
    public AccessCallBackHolder getAccessCallbackHolder() {
        // requireActivity throws IllegalStateException while the fragment is detached, so this may
        // be called only while it is attached.
        return getContentStorage(requireActivity()).getAccessCallBackHolder();
    }

    /** Who answers refusals of the fragment's content requests: its host. */
    public AccessCallBack getAccessCallback() {
        // Read through the holder on every call, so a callback that is swapped on the holder is
        // picked up.
        return getAccessCallbackHolder().getCallBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Runs after super.onCreate, so the parent's own restore is done before subclasses
            // read their state.
            onRestoreState(savedInstanceState);
        }
    }

    /** Called on creation with the state the fragment saved before (never on a fresh start). */
    public void onRestoreState(Bundle savedState) {
    }

    @Override
    public void onRequestResult(RequestCode requestCode, int resultCode, Intent data) {
        super.onRequestResult(requestCode, resultCode, data);
        // The parent handles the result first. Subclasses override onActivityResultCode rather
        // than this method, so the parent's handling is kept.
        onActivityResultCode(requestCode, resultCode, data);
    }

    /** The result of a request the fragment (or a dialog for it) made. */
    public void onActivityResultCode(RequestCode code, int resultCode, Intent data) {
    }

    /** The controller of the fragment's mail list. */
    protected abstract FolderController<?> getFolderController();

    /** The controller of the banners shown among the list's items: the listener of the list's composite adapter. */
    @SuppressWarnings("unchecked")
    protected BannersListController getListCallbacks() {
        // Unchecked cast. The composite adapter must be an AdapterWrapper whose listener is a
        // BannersListController, or a ClassCastException is thrown here.
        return ((AdapterWrapper<? extends BannersListController>) getFolderController().getCompositeAdapter()).getListener();
    }

    /** Drops the fragment's deferred actions (PendingActions.Action events) that still wait for access; called on pause. */
    protected void cancelPendingActions() {
        getAccessProcessor().cancelPendingActions();
    }

    /** @return true when the fragment handled the back press itself */
    public boolean onBackPressed() {
        // By default the press is not consumed, so the host goes on with its own back handling.
        return false;
    }
}
