package ru.pelraro.ui.fragments;

import ru.pelraro.ui.fragments.mailbox.BaseAccessFragment;

/**
 * The base of the screens that show mail content in a web view (the message view). It runs
 * access events like every access fragment.
 */
public abstract class AbstractWebViewHandlerFragment extends BaseAccessFragment {
}
