/*
 * Adds a top gap above every mail list row except the first, sized by a dimension resource that a
 * factory method picks. The factories choose between only two dimensions: the folder gap and the
 * thread message gap. Virtual, filtered and search lists all get the folder gap. The resource is
 * read in pixels each time RecyclerView asks for a row's offsets, so nothing is cached.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.my.mail.R;

/**
 * Spaces the rows of a mail list: each row but the first is kept the given dimension below the
 * previous one. A thread's messages are shown as separate cards, so their gap is wider than the
 * one between the rows of a folder.
 */
public class MailsListDecoration extends RecyclerView.ItemDecoration {

    @DimenRes
    private final int gapRes;

    private MailsListDecoration(@DimenRes int gapRes) {
        this.gapRes = gapRes;
    }

    public static MailsListDecoration initMailsDecoration() {
        return new MailsListDecoration(R.dimen.mails_list_gap);
    }

    public static MailsListDecoration initThreadMessagesDecoration() {
        return new MailsListDecoration(R.dimen.thread_messages_gap);
    }

    /** A virtual folder's or a search's mails: spaced as a folder's. */
    public static MailsListDecoration initVirtualMailsDecoration() {
        return new MailsListDecoration(R.dimen.mails_list_gap);
    }

    /** A filtered folder's mails: spaced as a folder's; its list view shows the filter's empty text. */
    public static MailsListDecoration initVirtualMailsDecoration(@StringRes int emptyTextResId) {
        return initVirtualMailsDecoration();
    }

    public static MailsListDecoration initSearchDecoration() {
        return new MailsListDecoration(R.dimen.mails_list_gap);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 gets no gap. A view that getChildAdapterPosition reports as NO_POSITION (-1),
        // such as one being removed, gets none either.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = view.getResources().getDimensionPixelSize(gapRes);
        }
    }
}
