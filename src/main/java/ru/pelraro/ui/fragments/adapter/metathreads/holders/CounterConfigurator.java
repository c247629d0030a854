/*
 * Writes the count of new mails and a comma-separated list of distinct sender names into the
 * holder's views. getSenders is static, so SubjectsConfigurator uses the same sender order for its
 * subject lines.
 */
package ru.pelraro.ui.fragments.adapter.metathreads.holders;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import ru.pelraro.config.Configuration;
import ru.pelraro.data.entities.MetaThread;
import ru.pelraro.ui.fragments.adapter.metathreads.MetaThreadConfigurator;
import ru.pelraro.ui.fragments.adapter.metathreads.MetaThreadViewHolder;

/**
 * Fills a meta thread row without subject lines: the counter shows the number of new mails and
 * the senders' line names the last senders, each once, in order.
 */
class CounterConfigurator implements MetaThreadConfigurator {

    @Override
    public void configure(MetaThreadViewHolder holder, Context context, MetaThread thread, Configuration config) {
        holder.getNewMailsView().setText(String.valueOf(thread.getNewEmailsCount()));
        // With no last senders the join gives an empty string, so the line is cleared, not hidden.
        holder.getDomainsView().setText(TextUtils.join(", ", getSenders(thread)));
    }

    static List<String> getSenders(MetaThread thread) {
        // A LinkedHashSet drops repeated names but keeps the order in which names are first seen.
        // For example, senders x, y, x give "x, y".
        Set<String> names = new LinkedHashSet<>();
        for (MetaThread.LastSender sender : thread.getLastSenders()) {
            names.add(sender.getName());
        }
        return new ArrayList<>(names);
    }
}
