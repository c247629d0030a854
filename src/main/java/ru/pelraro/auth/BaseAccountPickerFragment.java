/*
 * Keeps two pieces of state for a login screen: one progress dialog, which is made on demand and
 * dropped when dismissed, and the last error text. A sign-in request becomes a bundle holding the
 * extras, login, password and type, and reaches the activity as an AUTHENTICATE message. The
 * activity's loading messages then show or hide the dialog. An error always hides the dialog first
 * and then goes to onErrorShown, which subclasses extend to display it. The dialog is also
 * dismissed when the view is destroyed.
 */
package ru.pelraro.auth;

import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.my.mail.R;

/**
 * Base of the login screens. A screen sends its requests (AUTHENTICATE, ...) to its activity
 * ({@link #getMessageHandlerForStart()}) and gets the sign-in's messages back through
 * {@link #onMessageHandle(Message)}: START_LOADING and STOP_LOADING show and hide the progress
 * dialog; a failed sign-in ends in {@link #onLoginFailed()}.
 */
public abstract class BaseAccountPickerFragment extends Fragment implements MessageReceiver {

    /** What the account screens ask of their activity to show an account's avatar. */
    public interface PickerCallback {
        void setDefaultAvatar(ImageView container, int textResourceId);

        void loadAvatar(ImageView container, String url, int colorPlaceholderRes);
    }

    /**
     * Null while no dialog exists; hideProgressDialog nulls it, so the next show builds a new
     * dialog for the current activity.
     */
    private ProgressDialog progressDialog;
    private String lastError;

    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    /** Where the screen's requests go: its activity. */
    protected MessageReceiver getMessageHandlerForStart() {
        // The activity must implement MessageReceiver or this cast throws ClassCastException; when
        // the fragment is detached the result is null.
        return (MessageReceiver) getActivity();
    }

    /**
     * Goes to the same receiver as requests unless a subclass overrides either method.
     */
    protected MessageReceiver getMessageListener() {
        return getMessageHandlerForStart();
    }

    /** Called when the screen's views are made and filled; a screen may finish them here. */
    protected void onViewsCreated() {
    }

    /** Asks the activity to sign the login in with the type. */
    protected void startLogin(String login, String password, Authenticator.Type type) {
        startLoginWithExtras(login, password, type, null);
    }

    /** Asks the activity to sign the login in with the type; the extras go along with the request. */
    protected void startLoginWithExtras(String login, String password, Authenticator.Type type, Bundle extras) {
        // Runs before the request is built, so a screen's preparation is done before the activity
        // can start signing in.
        onStartAuthCheck();
        Bundle data = new Bundle();
        // Extras go in first, so the login, password and type put after them replace any same keys
        // the extras carried.
        if (extras != null) {
            data.putAll(extras);
        }
        data.putString(AccountManager.KEY_ACCOUNT_NAME, login);
        data.putString(AccountManager.KEY_PASSWORD, password);
        // The activity's startAuthenticate reads the login back from this same bundle to decide
        // whether the account already exists.
        data.putString("mailru_accountType", type.toString());
        getMessageHandlerForStart().onMessageHandle(new Message(Message.Id.AUTHENTICATE, data));
    }

    /** A sign-in request of this screen is about to be sent; a screen may prepare for it here. */
    protected void onStartAuthCheck() {
    }

    /** A sign-in of this screen failed with the server's error code: the error is shown. */
    protected void onErrorCode(String error, int errorCode) {
        showError(error);
    }

    /** Moves the focus to the view; a screen may open the keyboard for it as well. */
    protected void focusView(View view) {
        view.requestFocus();
    }

    /** Whether this screen's login is over: its activity is finishing (signed in or left). */
    protected boolean isLoginCompleted() {
        // A detached fragment, with a null activity, also counts as completed.
        return getActivity() == null || getActivity().isFinishing();
    }

    /** The screen is destroyed: its sign-in will not be continued. */
    protected void onDestroyAuth() {
    }

    @Override
    public void onDestroy() {
        // Subclass cleanup runs before the framework's own destroy handling.
        onDestroyAuth();
        super.onDestroy();
    }

    @Override
    public void onMessageHandle(Message message) {
        // Message ids other than these two are ignored here.
        if (message.getId() == Message.Id.START_LOADING) {
            // A null text makes showProgressDialog use the login_progress string.
            showProgress(null);
        } else if (message.getId() == Message.Id.STOP_LOADING) {
            hideProgress();
        }
    }

    public void showProgress(String text) {
        showProgressDialog(text);
    }

    public void hideProgress() {
        hideProgressDialog();
    }

    protected void showProgressDialog(String text) {
        // Without an activity there is no context for a dialog, so the request is dropped.
        if (getActivity() == null) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            // It cannot be cancelled, so back does not dismiss it; only STOP_LOADING, an error or
            // destroying the view hides it.
            progressDialog.setCancelable(false);
        }
        // An existing dialog is reused and only gets the new text.
        progressDialog.setMessage(text == null ? getString(R.string.login_progress) : text);
        progressDialog.show();
    }

    protected void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Cleared so that a later show builds a dialog tied to the activity of that moment.
            progressDialog = null;
        }
    }

    /** The sign-in of this screen's login failed. */
    public void onLoginFailed() {
        showError(getString(R.string.login_failed));
    }

    public void showError(String error) {
        // The progress is hidden first, so an error is never left under a blocking dialog.
        hideProgress();
        // Errors that arrive this way always pass false for showGoto.
        onErrorShown(error, false);
    }

    /** Shows the error; screens with an error field put it there as well. */
    protected void onErrorShown(String errorString, boolean showGoto) {
        // The base class only records the text; nothing is displayed unless a subclass does it or
        // showErrorMessage is used.
        lastError = errorString;
    }

    protected void showErrorMessage(String error) {
        lastError = error;
        // When detached, the toast is skipped but the error is still recorded.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
        }
    }

    /** The error last shown, until clearErrors(). */
    public String getLastError() {
        return lastError;
    }

    protected void clearErrors() {
        lastError = null;
    }

    @Override
    public void onDestroyView() {
        // Dismissed together with the view, so the dialog does not outlive its window.
        hideProgressDialog();
        super.onDestroyView();
    }
}
