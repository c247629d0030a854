/*
 * One strategy interface. A holder passes its views, a context, the bound meta thread and the
 * configuration, and the implementation writes the texts that depend on the layout into those
 * views.
 */
package ru.pelraro.ui.fragments.adapter.metathreads;

import android.content.Context;

import ru.pelraro.config.Configuration;
import ru.pelraro.data.entities.MetaThread;

/**
 * Fills the parts of a meta thread row that differ between its layouts (the counter's text, the
 * senders' line, the subject lines).
 */
public interface MetaThreadConfigurator {

    void configure(MetaThreadViewHolder holder, Context context, MetaThread thread, Configuration config);
}
