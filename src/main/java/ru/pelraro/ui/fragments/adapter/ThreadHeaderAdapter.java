/*
 * Two-row RecyclerView adapter. Row 0 is the header, built in code as a horizontal LinearLayout of
 * three TextViews, and row 1 exists only while content is set. showMessage and showAttachment turn
 * their input into a CharSequence and store it, while the setters store listeners and rebind row
 * 0. The click wrappers check editMode at the moment of the click, so switching edit mode needs no
 * rebind.
 */
package ru.pelraro.ui.fragments.adapter;

import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.my.mail.R;

import ru.pelraro.data.entities.MailMessageContent;
import ru.pelraro.data.entities.ThreadModel;
import ru.pelraro.logic.content.AttachInformation;
import ru.pelraro.ui.fragments.mailbox.ThreadMessagesFragment;

/**
 * The header of the thread screen, shown above the thread's messages: the number of messages with
 * the thread's unread and flag buttons, and under it the content the screen was asked to show
 * (a message's text or an attachment). The header's clicks go to the listeners the screen sets;
 * while the list is in edit mode they are not taken.
 */
public class ThreadHeaderAdapter extends RecyclerView.Adapter<ThreadHeaderAdapter.ViewHolder>
        implements ThreadContentAdapter {

    /**
     * View types double as stable ids, so the header is always id 0 and the content row id 1.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_CONTENT = 1;

    private final Context context;
    private final ThreadMessagesFragment fragment;
    private ThreadModel thread;
    /**
     * Null means there is no content row; showContent sets it and release clears it.
     */
    private CharSequence content;
    private boolean editMode;
    private View.OnClickListener headerClickListener;
    private View.OnClickListener unreadClickListener;
    private View.OnClickListener flagClickListener;

    public ThreadHeaderAdapter(Context context, ThreadModel thread, ThreadMessagesFragment fragment) {
        this.context = context;
        this.thread = thread;
        this.fragment = fragment;
        // Stable ids let the RecyclerView match rows across notifyDataSetChanged; they come from
        // getItemId below.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        // 1 with no content, 2 once showContent has run.
        return content == null ? 1 : 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position past 0 is the content row, and only position 1 exists.
        return position == 0 ? TYPE_HEADER : TYPE_CONTENT;
    }

    @Override
    public long getItemId(int position) {
        return getItemViewType(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        // The header lays its parts side by side, and the content row stacks them.
        row.setOrientation(viewType == TYPE_HEADER ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // 16dp converted to pixels for this screen, for example 32 px at density 2.0, applied on
        // all four sides.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                parent.getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        return new ViewHolder(row);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LinearLayout row = (LinearLayout) holder.itemView;
        // Holders are recycled between binds, so old children are cleared before the row is filled
        // again.
        row.removeAllViews();
        if (getItemViewType(position) == TYPE_CONTENT) {
            row.addView(text(content, null));
            return;
        }
        // The message count is read from the fragment at bind time, so it is current only after
        // row 0 is rebound, for example by refresh.
        int count = fragment.getThreadMessages().size();
        TextView title = text(context.getResources().getQuantityString(R.plurals.thread_messages_count, count, count),
                headerClickListener);
        // Zero width with weight 1 makes the title take whatever space the two action texts leave.
        title.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        row.addView(title);
        // Labels name the opposite of the current state: an unread thread offers mark read, and a
        // flagged one offers unflag.
        row.addView(text(context.getString(thread.isUnread() ? R.string.thread_mark_read : R.string.thread_mark_unread),
                unreadClickListener));
        row.addView(text(context.getString(thread.isFlagged() ? R.string.thread_action_unflag : R.string.thread_action_flag),
                flagClickListener));
    }

    private TextView text(CharSequence value, View.OnClickListener listener) {
        TextView view = new TextView(context);
        view.setText(value);
        // A null listener leaves the view without a click handler, as for the content row.
        if (listener != null) {
            view.setOnClickListener(v -> {
                // editMode is read when the click happens, not when the row is bound.
                if (!editMode) {
                    listener.onClick(v);
                }
            });
        }
        return view;
    }

    @Override
    public void setHeaderClickListener(View.OnClickListener listener) {
        headerClickListener = listener;
        // Listeners are captured when row 0 is bound, so the row is rebound to pick up the new
        // one.
        notifyItemChanged(0);
    }

    @Override
    public void setUnreadClickListener(View.OnClickListener listener) {
        unreadClickListener = listener;
        notifyItemChanged(0);
    }

    @Override
    public void setFlagClickListener(View.OnClickListener listener) {
        flagClickListener = listener;
        notifyItemChanged(0);
    }

    @Override
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public void setEditMode(boolean editMode) {
        // No notification is needed, because the click wrappers read this field on each click.
        this.editMode = editMode;
    }

    @Override
    public void showAttachment(MailMessageContent message, AttachInformation attachment, int bottomInset) {
        // The row shows a formatted string built from the message's subject.
        showContent(context.getString(R.string.thread_attachment_of, message.getSubject()));
    }

    @Override
    public void showMessage(MailMessageContent message, String body, int bottomInset) {
        // A null body is shown as empty text instead of failing.
        showContent(Html.fromHtml(body == null ? "" : body, Html.FROM_HTML_MODE_COMPACT));
    }

    private void showContent(CharSequence shown) {
        // Whether row 1 is new decides the notification: inserted the first time, changed after
        // that.
        boolean added = content == null;
        content = shown;
        if (added) {
            notifyItemInserted(1);
        } else {
            notifyItemChanged(1);
        }
    }

    @Override
    public void setThread(ThreadModel thread) {
        this.thread = thread;
        notifyItemChanged(0);
    }

    @Override
    public ThreadModel getThread() {
        return thread;
    }

    /** Drops the shown content and the screen's listeners. */
    @Override
    public void release() {
        // Clearing content drops the count back to 1; a full refresh is used because row 1
        // disappears and row 0 loses its listeners.
        content = null;
        headerClickListener = null;
        unreadClickListener = null;
        flagClickListener = null;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
