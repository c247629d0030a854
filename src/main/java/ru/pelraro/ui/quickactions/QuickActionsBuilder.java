/*
 * Wraps a context so that callers outside the package can get a quick action factory, whose
 * constructor is package-private.
 */
package ru.pelraro.ui.quickactions;

import android.content.Context;

/**
 * Builds the factory of quick action buttons for a screen.
 */
public class QuickActionsBuilder {

    private final Context context;

    public QuickActionsBuilder(Context context) {
        this.context = context;
    }

    public QuickActionsFactory build() {
        return new QuickActionsFactory(context);
    }
}
