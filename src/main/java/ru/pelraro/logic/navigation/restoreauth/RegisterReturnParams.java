/*
 * Adds the hook that refills the registration screen's intent and fixes hasAccounts to false for
 * every registration flow.
 */
package ru.pelraro.logic.navigation.restoreauth;

import android.content.Intent;

/**
 * Return params of a registration that was interrupted to restore an account: when the user
 * leaves the login screen, the registration screen is opened again with these params.
 */
public abstract class RegisterReturnParams extends ReturnParams {

    /**
     * Puts what the registration screen needs to go on into its intent.
     */
    public abstract void appendRegisterParams(Intent intent);

    @Override
    public boolean hasAccounts() {
        return false;
    }
}
