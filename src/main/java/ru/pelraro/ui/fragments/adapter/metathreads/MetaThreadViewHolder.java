/*
 * Finds and fills the views of one meta thread row: folder name, unread marker, new-mails counter,
 * date and one styled line per sender. bind sets the name typeface and unread marker from the
 * thread's unread flag, shows the counter only when the configuration enables it and the thread
 * has new mails, then hands the holder to the configurator before setting the date. bindSubject is
 * called per subject view with a shared sender iterator, so each call consumes the next sender and
 * hides its view once senders run out.
 */
package ru.pelraro.ui.fragments.adapter.metathreads;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.mail.R;

import java.util.Iterator;
import java.util.List;

import ru.pelraro.config.Configuration;
import ru.pelraro.config.ConfigLocator;
import ru.pelraro.data.entities.MetaThread;
import ru.pelraro.util.DateFormatter;

public class MetaThreadViewHolder {
    private TextView name;
    private TextView newMailsView;
    private TextView domainsView;
    private TextView dateView;
    private RelativeLayout subjectsContainer;
    private View unreadIndicator;
    private MetaThreadConfigurator configurator;

    /**
     * Caches the row's views found by id inside parent, so later binds don't search the layout
     * again; funcs is kept and run near the end of every bind.
     */
    public MetaThreadViewHolder(ViewGroup parent, MetaThreadConfigurator funcs) {
        name = (TextView) parent.findViewById(R.id.meta_thread_name);
        unreadIndicator = parent.findViewById(R.id.unread);
        newMailsView = (TextView) parent.findViewById(R.id.meta_new_mails);
        domainsView = (TextView) parent.findViewById(R.id.meta_domains);
        dateView = (TextView) parent.findViewById(R.id.meta_date);
        subjectsContainer = (RelativeLayout) parent.findViewById(R.id.meta_thread_subjects_container);
        configurator = funcs;
    }

    private String formatDate(Context context, long date) {
        return DateFormatter.getInstance().format(date, context);
    }

    private void applyConfiguration(Context context, MetaThread thread, Configuration config) {
        configurator.configure(this, context, thread, config);
    }

    /**
     * Builds the text "sender subject". The name gets the text colour and a trailing space, then
     * the subject of a matching last-sender entry is appended; names match by exact equality.
     * Example: sender "Ann" with entries (Ann, read, "Hi") and (Ann, unread, "Re") yields "Ann
     * Re", with Ann bold if bold unread senders are enabled. With no match only the name and space
     * remain.
     */
    private SpannableStringBuilder buildSenderLine(MetaThread thread, String sender, Context context) {
        SpannableStringBuilder result = new SpannableStringBuilder();
        result.append(sender).append(" ");

        // The span covers only the name, not the space; INCLUSIVE_EXCLUSIVE means text appended
        // after the name does not take the colour.
        int spanEnd = sender.length();
        result.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text)), 0, spanEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        List<MetaThread.LastSender> lastSenders = thread.getLastSenders();
        // An unread message from this sender takes precedence over any other one
        for (MetaThread.LastSender lastSender : lastSenders) {
            if (lastSender.getName().equals(sender) && lastSender.isUnread()) {
                if (ConfigLocator.from(context).getConfiguration().isBoldUnreadSenderEnabled()) {
                    result.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, spanEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                result.append(lastSender.getSubject());
                return result;
            }
        }

        // Second pass, reached only when no unread entry matched: the first entry with this name
        // supplies the subject, and the name stays normal weight.
        for (MetaThread.LastSender lastSender : lastSenders) {
            if (lastSender.getName().equals(sender)) {
                result.append(lastSender.getSubject());
                return result;
            }
        }
        return result;
    }

    /**
     * Tints the folder name and the background drawable of the new-mails counter with the same
     * colour.
     */
    public void applyTextColor(int color) {
        getNameView().setTextColor(color);
        DrawableColorizer.colorize(getNewMailsView().getBackground(), color);
    }

    /**
     * Both the unread and read styles are set explicitly, so a holder rebound to another thread
     * never keeps the previous one's look. The counter is made INVISIBLE rather than GONE, so it
     * keeps its space in the row.
     */
    public void bind(Context context, MetaThread thread) {
        name.setText(thread.getFolderName());
        if (thread.isUnread()) {
            unreadIndicator.setVisibility(View.VISIBLE);
            name.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            unreadIndicator.setVisibility(View.GONE);
            name.setTypeface(Typeface.DEFAULT);
        }
        Configuration config = ConfigLocator.from(context).getConfiguration();
        if (config.isNewMailsCounterEnabled() && thread.getNewEmailsCount() > 0) {
            newMailsView.setVisibility(View.VISIBLE);
        } else {
            newMailsView.setVisibility(View.INVISIBLE);
        }
        // The configurator runs after the default visibility and typeface are set, so whatever it
        // changes on this holder wins over them.
        applyConfiguration(context, thread, config);
        // getDate is multiplied by 1000, turning seconds into the milliseconds the formatter
        // receives; for example 1 becomes 1000.
        dateView.setText(formatDate(context, thread.getDate() * 1000L));
    }

    /**
     * resId names a subject TextView inside the container. A missing id changes nothing and does
     * not advance senders; each present view takes the next sender, so repeated calls fill views
     * in call order and hide those left over once senders are used up.
     */
    public void bindSubject(Context context, int resId, Iterator<String> senders, MetaThread thread, int maxLines) {
        TextView subject = (TextView) subjectsContainer.findViewById(resId);
        if (subject != null) {
            if (senders.hasNext()) {
                String sender = senders.next();
                subject.setVisibility(View.VISIBLE);
                subject.setText(buildSenderLine(thread, sender, context));
                subject.setMaxLines(maxLines);
            } else {
                subject.setVisibility(View.GONE);
            }
        }
    }

    public TextView getDomainsView() {
        return domainsView;
    }

    public TextView getNameView() {
        return name;
    }

    public TextView getNewMailsView() {
        return newMailsView;
    }

    public RelativeLayout getSubjectsContainer() {
        return subjectsContainer;
    }
}
