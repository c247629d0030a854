/*
 * Answers each call from the profile of the current content ops of the CommonDataManager
 * singleton; if no profile is set, search is off.
 */
package ru.pelraro.logic.search;

import android.content.Context;

import ru.pelraro.logic.content.impl.CommonDataManager;

/**
 * Whether mail search can be offered: it searches the current account's mail, so it needs an
 * account that is signed in.
 */
public class SearchAvailability {

    private final Context context;

    private SearchAvailability(Context context) {
        // Only the application context is kept and later passed to CommonDataManager.getInstance.
        this.context = context.getApplicationContext();
    }

    public static SearchAvailability from(Context context) {
        return new SearchAvailability(context);
    }

    public boolean isEnabled() {
        return CommonDataManager.getInstance(context).getContentOps().getProfile() != null;
    }
}
