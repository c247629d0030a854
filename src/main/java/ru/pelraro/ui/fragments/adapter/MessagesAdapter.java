/*
 * Contract for a message-list adapter: it takes the web view listener for message content and a
 * binder-typed listener that banner rows report to.
 */
package ru.pelraro.ui.fragments.adapter;

import ru.pelraro.ui.webview.WebViewListener;

/**
 * An adapter of a thread's messages: the screen that shows their content listens to it, and the
 * banners among the messages report their clicks to the banner click listener.
 */
public interface MessagesAdapter {

    void setListener(WebViewListener listener);

    void setBannerClickListener(ViewBinder<BannersAdapter.BannerHolder, ru.pelraro.logic.content.BannerContent> listener);
}
