/*
 * An access event that either switches the data manager to the profile at once or, when the
 * profile fails its validity check against the account manager, shows a dialog on the caller's
 * context that cannot be cancelled. The context and the target are held weakly and as transient
 * fields, so the event neither keeps a screen alive nor serializes it; only the profile survives
 * serialization. The button handlers act only while the target still exists.
 */
package ru.pelraro.logic.content;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.my.mail.R;

import java.lang.ref.WeakReference;

import ru.pelraro.auth.Authenticator;
import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.logic.content.impl.CommonDataManager;

/**
 * Makes a profile the active account. A profile that may be used becomes the data manager's
 * account at once; one that must be signed in to again gets a dialog on the given context whose
 * buttons call onSignInButtonClick or onCancelButtonClick of the subclass, for the target screen
 * to act on.
 */
public abstract class SetAccountEvent<T> extends AccessEvent {

    private static final long serialVersionUID = -3362405826357715473L;

    /**
     * Transient: after deserialization this field is null, which access and getActivity check
     * before calling get.
     */
    private final transient WeakReference<Context> context;
    private final transient WeakReference<T> target;
    private final MailboxProfile profile;

    protected SetAccountEvent(Context context, T target, MailboxProfile profile) {
        this.context = new WeakReference<>(context);
        this.target = new WeakReference<>(target);
        this.profile = profile;
    }

    @Override
    public void access(ContentHolder holder) throws AccessibilityException {
        // The application context is used for the account manager and the data manager; the dialog
        // instead needs the screen's context from the weak reference.
        Context appContext = getAppContextOrThrow();
        if (profile.isValid(Authenticator.getAccountManager(appContext))) {
            CommonDataManager.getInstance(appContext).setAccount(profile);
        } else {
            Context dialogContext = context == null ? null : context.get();
            if (dialogContext == null) {
                // Thrown when the screen's context was collected or lost in serialization;
                // onEventComplete is then not reached.
                throw new AccessibilityException("Nothing to show the sign-in dialog on");
            }
            showSignInDialog(dialogContext);
        }
        // Reached both after setAccount and after the dialog is shown, so the event completes
        // without waiting for a button press.
        onEventComplete();
    }

    private void showSignInDialog(Context dialogContext) {
        new AlertDialog.Builder(dialogContext)
                .setTitle(dialogContext.getString(R.string.set_account_sign_in_title, profile.getLogin()))
                .setMessage(R.string.set_account_sign_in_message)
                .setCancelable(false)
                .setPositiveButton(R.string.set_account_sign_in, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The button does nothing once the target has been collected, because the
                        // subclass would have no screen to act on.
                        if (getActivity() != null) {
                            onSignInButtonClick();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (getActivity() != null) {
                            onCancelButtonClick();
                        }
                    }
                })
                .show();
    }

    /** The screen that acts on the dialog's buttons, or null once it is gone. */
    protected T getActivity() {
        return target == null ? null : target.get();
    }

    protected String getLogin() {
        return profile.getLogin();
    }

    @Override
    protected boolean isAlive() {
        return getActivity() != null;
    }

    public abstract void onSignInButtonClick();

    public abstract void onCancelButtonClick();
}
