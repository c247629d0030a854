/*
 * Hands out a consent tool object whose only action writes one info line to the class log. No view
 * is opened and nothing is stored.
 */
package ru.pelraro.ui.auth;

import android.content.Context;

import ru.pelraro.util.log.Log;

/**
 * The ads consent tool (a consent management SDK that the project does not have): a plain
 * stand-in whose view only logs that it was asked for.
 */
public class CmpConsentToolProvider {

    private static final Log LOG = Log.getLog(CmpConsentToolProvider.class);

    public static CmpConsentToolProvider get(Context context) {
        // Each call returns a fresh instance, because the object holds no state.
        return new CmpConsentToolProvider();
    }

    public void openCmpConsentToolView(Context context) {
        LOG.i("the ads consent tool was asked for; none is available");
    }
}
