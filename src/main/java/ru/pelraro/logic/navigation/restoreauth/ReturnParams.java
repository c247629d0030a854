/*
 * Base of the Serializable return targets, with static helpers that accept null so callers can
 * report a flow without checking for params first. Params are written under one key into an Intent
 * or into a Bundle of arguments, and fromIntent reads the intent form back.
 */
package ru.pelraro.logic.navigation.restoreauth;

import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;

/**
 * Where the sign-in flow returns to after the app had to restore an account's authorization
 * (e.g. back into a registration form). The params travel in the intent that starts the splash or
 * the login screen, under {@link #EXTRA_RETURN_PARAMS}.
 */
public abstract class ReturnParams implements Serializable {

    public static final String EXTRA_RETURN_PARAMS = "extra_return_params";

    /**
     * The params the intent carries, or null.
     */
    public static ReturnParams fromIntent(Intent intent) {
        // A null intent, a missing extra or an extra of another Serializable type all yield null.
        if (intent == null) {
            return null;
        }
        Serializable params = intent.getSerializableExtra(EXTRA_RETURN_PARAMS);
        return params instanceof ReturnParams ? (ReturnParams) params : null;
    }

    public static String resolveName(ReturnParams params) {
        // Missing params are reported under the name "none".
        return params == null ? "none" : params.getName();
    }

    public static boolean resolveIsRestore(ReturnParams params) {
        // Any params at all mark the flow as a restore.
        return params != null;
    }

    public static boolean resolveHasAccounts(ReturnParams params) {
        return params != null && params.hasAccounts();
    }

    /**
     * The name under which the flow is reported to analytics.
     */
    public abstract String getName();

    /**
     * Whether the user already had accounts when the flow started.
     */
    public abstract boolean hasAccounts();

    public void putToIntent(Intent intent) {
        // Travels through Java serialization, so every field of a subclass must be Serializable
        // too.
        intent.putExtra(EXTRA_RETURN_PARAMS, this);
    }

    /**
     * Adds these params to the arguments of the login activity, so that it can return to the flow.
     */
    public void appendParamsToStartLoginActivity(Bundle args) {
        args.putSerializable(EXTRA_RETURN_PARAMS, this);
    }
}
