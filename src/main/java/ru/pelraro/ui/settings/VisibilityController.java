/*
 * A one-constant enum that ties the SMS case to a string resource; getPermissionsStr resolves it
 * through the given context, so the text follows that context's language.
 */
package ru.pelraro.ui.settings;

import android.content.Context;

import com.my.mail.R;

/**
 * What a settings screen tells about the accounts it lists: for accounts that sign in with a code
 * from an SMS, that ending their sessions asks for a new code.
 */
public enum VisibilityController {
    SMS(R.string.security_sms_permissions);

    private final int permissionsResId;

    VisibilityController(int permissionsResId) {
        this.permissionsResId = permissionsResId;
    }

    public String getPermissionsStr(Context context) {
        return context.getString(permissionsResId);
    }
}
