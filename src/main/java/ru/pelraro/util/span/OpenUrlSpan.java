/*
 * A clickable span for one address: a tap first tells the listener, then asks the system to view
 * the address, so whichever app handles it opens it.
 */
package ru.pelraro.util.span;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * A link in a text: a tap tells the listener which address was tapped and opens it in the browser.
 */
public class OpenUrlSpan extends ClickableSpan {

    public interface UrlClickListener {
        void onUrlClick(@NonNull String url);
    }

    private final Context context;
    private final String url;
    private final UrlClickListener listener;

    /**
     * The listener is called on every tap, so it must not be null; the url is parsed as given,
     * with no checks.
     */
    public OpenUrlSpan(Context context, String url, UrlClickListener listener) {
        this.context = context;
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void onClick(@NonNull View widget) {
        listener.onUrlClick(url);
        // The context may be the application's, so the browser starts in a task of its own.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
