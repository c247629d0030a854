/*
 * Adds or updates one launcher shortcut per account login. Each shortcut is built on the app's own
 * launch intent, switched to ACTION_VIEW, with the login as an extra.
 */
package ru.pelraro.logic.navigation;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

/**
 * Registers an account's entry point with the launcher: a shortcut that opens the app on that
 * account's mail (the launch intent with the login in "account_login").
 */
public final class NavigationRegistry {

    public static final String EXTRA_ACCOUNT_LOGIN = "account_login";

    private final Context context;

    private NavigationRegistry(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static NavigationRegistry from(Context context) {
        return new NavigationRegistry(context);
    }

    public void register(String login) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // When the package manager reports no launch intent for this package, no shortcut is made.
        if (launch == null) {
            return;
        }
        // ACTION_VIEW replaces the launch intent's own action; the login goes under
        // EXTRA_ACCOUNT_LOGIN.
        launch.setAction(Intent.ACTION_VIEW).putExtra(EXTRA_ACCOUNT_LOGIN, login);
        // The shortcut id is "account_" plus the login, so registering the same login again
        // updates that shortcut instead of adding a second one. For example, login user1 gives the
        // id account_user1.
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, "account_" + login)
                .setShortLabel(login)
                .setIcon(IconCompat.createWithResource(context, android.R.drawable.sym_action_email))
                .setIntent(launch)
                .build();
        // Pushing replaces the least recently used shortcut when the launcher's limit is reached.
        ShortcutManagerCompat.pushDynamicShortcut(context, shortcut);
    }
}
