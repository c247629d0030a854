/*
 * Builds on the counter configurator. After the base fills the count and senders, one iterator
 * over the distinct senders is handed to bindSubject for each of the three subject line ids.
 */
package ru.pelraro.ui.fragments.adapter.metathreads.holders;

import android.content.Context;

import com.my.mail.R;

import java.util.Iterator;

import ru.pelraro.config.Configuration;
import ru.pelraro.data.entities.MetaThread;
import ru.pelraro.ui.fragments.adapter.metathreads.MetaThreadViewHolder;

/**
 * Fills a meta thread row with subject lines: besides the counter and the senders' line, one
 * "sender subject" line for each of the first senders (as many as the layout has lines).
 */
class SubjectsConfigurator extends CounterConfigurator {

    private static final int[] SUBJECT_LINES = {R.id.meta_subject_1, R.id.meta_subject_2, R.id.meta_subject_3};

    @Override
    public void configure(MetaThreadViewHolder holder, Context context, MetaThread thread, Configuration config) {
        super.configure(holder, context, thread, config);
        // A single iterator is shared across all three calls, so whatever one line takes from it
        // is not seen again by the later lines.
        Iterator<String> senders = getSenders(thread).iterator();
        for (int line : SUBJECT_LINES) {
            holder.bindSubject(context, line, senders, thread, 1);
        }
    }
}
