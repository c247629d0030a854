// Stand-in for com.nobu_games.android.view.web.ScrollRegistry (a WebView library that no registry
// serves): the registry of the scroll listeners of a mail's container.
package com.nobu_games.android.view.web;

public class ScrollRegistry {
}
