/*
 * Each on...Denied method forwards to the callback only when one is set, so loaders can report a
 * refusal without checking whether a screen is listening.
 */
package ru.pelraro.logic.content;

import android.content.Context;

import java.util.List;

import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.data.entities.MailboxProfile;

/**
 * Handed to the data manager's loaders by whoever asks for content: the callback of the screen
 * that must hear about a refusal (sign in, PIN, permission, folder password) and the context it
 * runs in. Either may be null: a holder without a callback (new ContentHolder(null, null)) loads
 * in the background and no screen is told when access is refused.
 */
public class ContentHolder {

    /**
     * The callback is fixed at construction, so a holder built without one can never gain one and
     * stays silent for its whole life.
     */
    private final AccessCallBack callBack;
    /**
     * getContext may return null, so callers must check it before use.
     */
    private final Context context;

    public ContentHolder(AccessCallBack callBack, Context context) {
        this.callBack = callBack;
        this.context = context;
    }

    public AccessCallBack getCallBack() {
        return callBack;
    }

    public Context getContext() {
        return context;
    }

    public void onAuthAccessDenied(MailboxProfile profile) {
        if (callBack != null) {
            callBack.onAuthAccessDenied(profile);
        }
    }

    public void onPinAccessDenied() {
        if (callBack != null) {
            callBack.onPinAccessDenied();
        }
    }

    /**
     * The list is passed to the callback as given.
     */
    public void onPermissionDenied(List<Permission> permissions) {
        if (callBack != null) {
            callBack.onPermissionDenied(permissions);
        }
    }

    /**
     * All four forwards share the same null guard, and a new kind of refusal needs that guard too.
     */
    public void onFolderAccessDenied(MailBoxFolder folder) {
        if (callBack != null) {
            callBack.onFolderAccessDenied(folder);
        }
    }
}
