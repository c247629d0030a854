/*
 * Differs from the avatarless snippet row only in the view it is given. MetaThreadHolder wires the
 * avatar in that view to selection, and the subjects configurator fills the text.
 */
package ru.pelraro.ui.fragments.adapter.metathreads.holders;

import android.content.Context;
import android.view.ViewGroup;

import ru.pelraro.ui.fragments.adapter.metathreads.MetaThreadActions;
import ru.pelraro.ui.fragments.adapter.metathreads.MetaThreadCallbacks;

/**
 * A meta thread row with avatar and subject lines.
 */
public class FullMetaThreadHolder extends MetaThreadHolder {

    public FullMetaThreadHolder(ViewGroup parent, Context context, MetaThreadActions actions, MetaThreadCallbacks callbacks) {
        super(parent, context, actions, callbacks, new SubjectsConfigurator());
    }
}
