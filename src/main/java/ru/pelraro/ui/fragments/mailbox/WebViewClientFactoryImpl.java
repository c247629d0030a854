/*
 * Builds a new WebViewClient on each call from the fragment, compose state, callbacks and
 * listener; @Keep stops the class from being stripped.
 */
package ru.pelraro.ui.fragments.mailbox;

import androidx.annotation.Keep;

import ru.pelraro.ui.fragments.mailbox.newmail.ComposeState;

@Keep
public class WebViewClientFactoryImpl<T extends AbstractAccessFragment> extends WebViewClientFactory<T> {
	@Override
	public WebViewClient<T> get(T fragment, ComposeState composeState, WebViewClient.Callbacks callbacks, WebViewClient.Listener listener) {
		return new WebViewClient<>(fragment, composeState, callbacks, listener);
	}
}
