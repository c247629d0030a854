package ru.pelraro.ui.fragments.mailbox;

import android.webkit.WebViewClient;

/**
 * The client of the web view that a message is laid out in for printing.
 */
public class PrintWebViewClient extends WebViewClient {
}
