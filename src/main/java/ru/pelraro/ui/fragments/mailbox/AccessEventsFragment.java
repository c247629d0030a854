package ru.pelraro.ui.fragments.mailbox;

import android.content.Intent;
import android.os.Bundle;

import ru.pelraro.logic.content.AccessCallBack;
import ru.pelraro.logic.content.AccessCallBackHolder;
import ru.pelraro.logic.event.EventsView;
import ru.pelraro.ui.RequestCode;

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

    /** The holder that runs the fragment's content actions with the host's answer to refusals. */
    public AccessCallBackHolder getAccessCallbackHolder() {
        return getContentStorage(requireActivity()).getAccessCallBackHolder();
    }

    /** Who answers refusals of the fragment's content requests: its host. */
    public AccessCallBack getAccessCallback() {
        return getAccessCallbackHolder().getCallBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            onRestoreState(savedInstanceState);
        }
    }

    /** Called on creation with the state the fragment saved before (never on a fresh start). */
    public void onRestoreState(Bundle savedState) {
    }

    @Override
    public void onRequestResult(RequestCode requestCode, int resultCode, Intent data) {
        super.onRequestResult(requestCode, resultCode, data);
        onActivityResultCode(requestCode, resultCode, data);
    }

    /** The result of a request the fragment (or a dialog for it) made. */
    public void onActivityResultCode(RequestCode code, int resultCode, Intent data) {
    }

    /** @return true when the fragment handled the back press itself */
    public boolean onBackPressed() {
        return false;
    }
}
