/*
 * Subclasses decide which WebViewClient to build; get takes everything the client constructor
 * takes, and T ties the client to the same fragment type.
 */
package ru.pelraro.ui.fragments.mailbox;

import ru.pelraro.ui.fragments.mailbox.newmail.ComposeState;

/**
 * Builds the client of a fragment's mail web view.
 */
public abstract class WebViewClientFactory<T extends AbstractAccessFragment> {

    public abstract WebViewClient<T> get(T fragment, ComposeState composeState, WebViewClient.Callbacks callbacks,
                                         WebViewClient.Listener listener);
}
