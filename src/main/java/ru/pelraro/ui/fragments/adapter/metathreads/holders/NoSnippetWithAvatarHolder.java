/*
 * Uses the counter configurator, so only the count and the senders' line are filled. The avatar
 * found in its view gets the selection tap that MetaThreadHolder sets up.
 */
package ru.pelraro.ui.fragments.adapter.metathreads.holders;

import android.content.Context;
import android.view.ViewGroup;

import ru.pelraro.ui.fragments.adapter.metathreads.MetaThreadActions;
import ru.pelraro.ui.fragments.adapter.metathreads.MetaThreadCallbacks;

/**
 * A meta thread row with avatar, without subject lines.
 */
public class NoSnippetWithAvatarHolder extends MetaThreadHolder {

    public NoSnippetWithAvatarHolder(ViewGroup parent, Context context, MetaThreadActions actions, MetaThreadCallbacks callbacks) {
        super(parent, context, actions, callbacks, new CounterConfigurator());
    }
}
