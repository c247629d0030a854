/*
 * Serves as the callback for NavigationResolver.resolve. A non-null intent goes to the
 * ActivityNavigationContext, which adds its extras and starts the activity. A null result, a
 * cancellation or an error starts nothing and is only logged at warning, debug or error level.
 */
package ru.pelraro.logic.navigation;

import android.content.Intent;

import ru.pelraro.logic.navigation.context.ActivityNavigationContext;
import ru.pelraro.mailbox.cmd.CommandCallbacks;
import ru.pelraro.util.log.Log;

/**
 * Opens the destination a NavigationResolver found, through the navigation context; a link that
 * nothing opens, or a failed resolution, is only logged.
 */
public class NavigationObserver implements CommandCallbacks.CommandCallback<Intent> {

    private static final Log LOG = Log.getLog(NavigationObserver.class);

    private final ActivityNavigationContext navigator;

    public NavigationObserver(ActivityNavigationContext navigator) {
        this.navigator = navigator;
    }

    @Override
    public void onDone(Intent intent) {
        if (intent == null) {
            LOG.w("Nothing opens the link");
        } else {
            navigator.navigate(intent);
        }
    }

    @Override
    public void onCancelled() {
        LOG.d("Link resolution cancelled");
    }

    @Override
    public void onError(Exception e) {
        LOG.e("Link resolution failed", e);
    }
}
