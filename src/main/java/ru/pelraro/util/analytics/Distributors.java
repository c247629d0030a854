/*
 * Reads this app's installer package from the package manager and wraps it in a Distributor,
 * falling back to the shared DIRECT value.
 */
package ru.pelraro.util.analytics;

import android.content.Context;
import android.text.TextUtils;

/**
 * Who distributed the installed app. The first distributor is the store (installer package) that
 * installed it; an app installed without a store counts as distributed directly.
 */
public final class Distributors {

    public static final Distributor DIRECT = new Distributor("direct");

    private Distributors() {
    }

    public static Distributor getFirstDistributor(Context context) {
        String installer;
        try {
            // The package manager throws IllegalArgumentException when the package is not
            // installed; that case is treated like having no installer.
            installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (IllegalArgumentException e) {
            installer = null;
        }
        // A null installer name and an empty one both count as DIRECT.
        return TextUtils.isEmpty(installer) ? DIRECT : new Distributor(installer);
    }

    public static final class Distributor {

        private final String mName;

        public Distributor(String name) {
            mName = name;
        }

        @Override
        public String toString() {
            return mName;
        }
    }
}
