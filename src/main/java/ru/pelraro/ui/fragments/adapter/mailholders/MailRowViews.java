/*
 * Finds a mail row's views once, at construction, searching under the given view, and keeps them
 * in final fields so binding never looks them up again. An id missing under that view leaves its
 * field null. MailItemViewTypeFactory creates it from a row's parent, and MailRowViewTypeHandle
 * casts a holder's views to it.
 */
package ru.pelraro.ui.fragments.adapter.mailholders;

import android.view.View;
import android.widget.TextView;

import com.my.mail.R;

import ru.pelraro.ui.fragments.adapter.selection.holder.ItemViewHolder;

/**
 * The views of a mail row (layout mail_list_item): the sender's letter avatar, sender, subject,
 * snippet, date and the unread, flag and attachment marks.
 */
public class MailRowViews implements ItemViewHolder {

    public final TextView avatar;
    public final TextView from;
    public final TextView subject;
    public final TextView snippet;
    public final TextView date;
    public final View unread;
    public final View flag;
    public final View attach;

    public MailRowViews(View row) {
        avatar = row.findViewById(R.id.mail_item_avatar);
        from = row.findViewById(R.id.mail_item_from);
        subject = row.findViewById(R.id.mail_item_subject);
        snippet = row.findViewById(R.id.mail_item_snippet);
        date = row.findViewById(R.id.mail_item_date);
        unread = row.findViewById(R.id.mail_item_unread);
        flag = row.findViewById(R.id.mail_item_flag);
        attach = row.findViewById(R.id.mail_item_attach);
    }
}
