/*
 * Shares its simple name with the platform WebViewClient, so the extends clause names the
 * android.webkit one in full. Every field is final and set only by the constructor, and the
 * fragment type is bounded to AbstractAccessFragment.
 */
package ru.pelraro.ui.fragments.mailbox;

import ru.pelraro.ui.fragments.mailbox.newmail.ComposeState;

/**
 * The client of a fragment's mail web view: it keeps the fragment that shows the page, the state
 * of the mail being composed there, and the callbacks and listener that the page's events go to.
 */
public class WebViewClient<T extends AbstractAccessFragment> extends android.webkit.WebViewClient {

    /** What the client asks of the screen that shows the page. */
    public interface Callbacks {
    }

    /** Told of what happens on the page. */
    public interface Listener {
    }

    private final T fragment;
    private final ComposeState composeState;
    private final Callbacks callbacks;
    private final Listener listener;

    /**
     * Each argument is stored as given, with no null checks.
     */
    public WebViewClient(T fragment, ComposeState composeState, Callbacks callbacks, Listener listener) {
        this.fragment = fragment;
        this.composeState = composeState;
        this.callbacks = callbacks;
        this.listener = listener;
    }
}
