/*
 * Resolves a URL off the main thread by running a ResolveCommand on the ArbitrationActor with the
 * COMPUTATION executor. The command prefers an activity of this app, then any activity on the
 * device, and yields null when nothing matches. Callers observe the returned callbacks, for
 * example with NavigationObserver.
 */
package ru.pelraro.logic.navigation;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

import ru.pelraro.arbiter.ArbitrationActor;
import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandCallbacks;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.utils.Locator;

/**
 * Finds where a link leads: to a screen of this app when the app handles the link, else to any
 * app that views it (a browser). The app registers one resolver in the Locator.
 */
public class NavigationResolver {

    private final Context context;

    public NavigationResolver(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    /**
     * The intent that opens the link; the callbacks give null when nothing on the device opens it.
     */
    public CommandCallbacks<Intent> resolve(String url) {
        // Makes a new command on each call. The intent arrives through the callbacks, not as a
        // return value.
        return new ResolveCommand(context, url).execute(Locator.locate(context, ArbitrationActor.class));
    }

    static class ResolveCommand extends Command<String, Intent> {

        private final Context context;

        ResolveCommand(Context context, String url) {
            super(url);
            this.context = context;
        }

        @Override
        protected CodeExecutor selectCodeExecutor(CommandRunContext runContext) {
            return runContext.getExecutor("COMPUTATION");
        }

        @Override
        protected Intent onExecute(CommandRunContext runContext) {
            // Turns the URL into an ACTION_VIEW intent; the URI's scheme and host decide which
            // activities match.
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(getParams()));
            // A copy bound to this package, so the query below counts only this app's activities.
            Intent inApp = new Intent(view).setPackage(context.getPackageName());
            List<ResolveInfo> own = context.getPackageManager().queryIntentActivities(inApp, 0);
            // The app's own handler wins over other apps: a link that matches one of this app's
            // filters opens in the app even when a browser is installed.
            if (!own.isEmpty()) {
                return inApp;
            }
            // Without an in-app match, any matching activity on the device gets the unbound
            // intent; with none at all, the result is null.
            return context.getPackageManager().queryIntentActivities(view, 0).isEmpty() ? null : view;
        }
    }
}
