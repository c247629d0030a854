/*
 * Pairs a row view without an avatar with the counter configurator, so only the count and the
 * senders' line are filled. With no avatar view found, only the row's own taps are wired.
 */
package ru.pelraro.ui.fragments.adapter.metathreads.holders;

import android.content.Context;
import android.view.ViewGroup;

import ru.pelraro.ui.fragments.adapter.metathreads.MetaThreadActions;
import ru.pelraro.ui.fragments.adapter.metathreads.MetaThreadCallbacks;

/**
 * A meta thread row without avatar and subject lines.
 */
public class NoAvatarNoSnippetHolder extends MetaThreadHolder {

    public NoAvatarNoSnippetHolder(ViewGroup parent, Context context, MetaThreadActions actions, MetaThreadCallbacks callbacks) {
        super(parent, context, actions, callbacks, new CounterConfigurator());
    }
}
