/*
 * Covers a mail row's life. inflate gives the layout, and createHolder wraps it in a
 * SelectableHolder. initHolder sets the fixed avatar and snippet visibility and the shared avatar
 * listeners. Each bind fills texts and marks and sets selection state and tap handlers, and
 * releaseHolder drops the item and row handlers. Selection is looked up in the ItemSelectionHost
 * by the item id as text, and selectability by isItemSelectable2. The texts come from MailMessage,
 * MailThreadRepresentation or MetaThread; MailItem's unread, flag and send date take over where
 * the item is one.
 */
package ru.pelraro.ui.fragments.adapter.mailholders.viewtype;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.my.mail.R;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.data.entities.MailThreadRepresentation;
import ru.pelraro.data.entities.MetaThread;
import ru.pelraro.logic.content.ListItem;
import ru.pelraro.logic.content.MailItem;
import ru.pelraro.ui.fragments.adapter.SelectionCallback;
import ru.pelraro.ui.fragments.adapter.holders.ItemContent;
import ru.pelraro.ui.fragments.adapter.holders.MailItemHolder;
import ru.pelraro.ui.fragments.adapter.holders.SelectableHolder;
import ru.pelraro.ui.fragments.adapter.mailholders.MailRowViews;
import ru.pelraro.ui.fragments.adapter.selection.ItemSelectionHost;
import ru.pelraro.ui.fragments.adapter.selection.holder.ItemViewHolder;
import ru.pelraro.util.DateFormatter;

/**
 * A mail row in one of the four layout variants (with or without the avatar, with or without the
 * snippet). A tap on the row and a long tap go to the selection callbacks; taps on the avatar go
 * to the avatar listeners, which find the row's item in the avatar's tag and the row's position
 * in the tag R.id.mail_list of the view in the avatar's R.id.mail_list tag. A selected row is
 * shown activated. A row bound plain (an item that cannot be opened now) is dimmed and only
 * selectable through its avatar.
 */
public class MailRowViewTypeHandle implements ViewTypeHandle {

    /**
     * Plain rows are dimmed to this alpha; each openable bind sets 1 again because holders are
     * reused.
     */
    private static final float PLAIN_ALPHA = 0.5f;

    private final boolean showAvatar;
    private final boolean showSnippet;
    private final ItemSelectionHost selectionHost;
    private final View.OnClickListener avatarClickListener;
    private final View.OnLongClickListener avatarLongClickListener;
    private final SelectionCallback<SelectableHolder<ItemViewHolder, ListItem<?>>> clickCallback;
    private final SelectionCallback<SelectableHolder<ItemViewHolder, ListItem<?>>> longClickCallback;

    public MailRowViewTypeHandle(boolean showAvatar, boolean showSnippet, ItemSelectionHost selectionHost,
                                 View.OnClickListener avatarClickListener, View.OnLongClickListener avatarLongClickListener,
                                 SelectionCallback<SelectableHolder<ItemViewHolder, ListItem<?>>> clickCallback,
                                 SelectionCallback<SelectableHolder<ItemViewHolder, ListItem<?>>> longClickCallback) {
        this.showAvatar = showAvatar;
        this.showSnippet = showSnippet;
        this.selectionHost = selectionHost;
        this.avatarClickListener = avatarClickListener;
        this.avatarLongClickListener = avatarLongClickListener;
        this.clickCallback = clickCallback;
        this.longClickCallback = longClickCallback;
    }

    @Override
    public View inflate(LayoutInflater inflater) {
        // Inflated with no parent root, so the layout's root layout attributes are not applied
        // here.
        return inflater.inflate(R.layout.mail_list_item, null);
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent, ItemContent.ItemViewHolder views) {
        // The parent becomes the holder's item view, and the views are cast to the selection
        // ItemViewHolder type.
        return new SelectableHolder<>(parent, (ItemViewHolder) views);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initHolder(MailItemHolder holder, ViewGroup parent) {
        SelectableHolder<ItemViewHolder, ListItem<?>> row = (SelectableHolder<ItemViewHolder, ListItem<?>>) holder;
        // The casts hold only for holders from createHolder with MailRowViews views; any other
        // holder fails with ClassCastException.
        MailRowViews views = (MailRowViews) row.views;
        // Set once per holder, because each handle is one fixed variant.
        views.avatar.setVisibility(showAvatar ? View.VISIBLE : View.GONE);
        views.snippet.setVisibility(showSnippet ? View.VISIBLE : View.GONE);
        // These listeners are shared by every row; they tell rows apart by the tags that bind
        // writes.
        views.avatar.setOnClickListener(avatarClickListener);
        views.avatar.setOnLongClickListener(avatarLongClickListener);
    }

    @Override
    public void bindSelectable(View view, MailItemHolder holder, ListItem<?> item, int position) {
        bind(view, holder, item, position, true);
    }

    @Override
    public void bindPlain(View view, MailItemHolder holder, ListItem<?> item, int position) {
        bind(view, holder, item, position, false);
    }

    @SuppressWarnings("unchecked")
    private void bind(View view, MailItemHolder holder, ListItem<?> item, int position, boolean openable) {
        SelectableHolder<ItemViewHolder, ListItem<?>> row = (SelectableHolder<ItemViewHolder, ListItem<?>>) holder;
        MailRowViews views = (MailRowViews) row.views;
        // Kept on the holder so the selection callbacks read the current item through getItem.
        row.item = item;
        // The position of this bind. The avatar's tag points back to this view, so avatar
        // listeners can read it.
        view.setTag(R.id.mail_list, position);
        views.avatar.setTag(item);
        views.avatar.setTag(R.id.mail_list, view);
        fill(views, item);
        // Selection is keyed by the id as text, e.g. id 42 is looked up as "42".
        String id = String.valueOf(item.getId());
        view.setActivated(selectionHost.isItemSelected(id));
        view.setAlpha(openable ? 1f : PLAIN_ALPHA);
        // Computed once per bind and captured by the long-tap handler below.
        boolean selectable = selectionHost.isItemSelectable2(item);
        views.avatar.setEnabled(selectable);
        if (openable) {
            // The callbacks get the holder, not the item or position, so they see whatever the
            // holder is bound to when tapped.
            view.setOnClickListener(v -> clickCallback.onHolderAction(row));
            view.setOnLongClickListener(v -> {
                if (selectable) {
                    longClickCallback.onHolderAction(row);
                }
                // Returning false when the item can't be selected leaves the long press
                // unconsumed.
                return selectable;
            });
        } else {
            // Cleared so a reused holder keeps no handlers from an earlier openable bind.
            view.setOnClickListener(null);
            view.setOnLongClickListener(null);
        }
    }

    private void fill(MailRowViews views, ListItem<?> item) {
        // An item of none of the three types shows empty texts, no date and no marks, unless it is
        // a MailItem.
        String from = "";
        String subject = "";
        String snippet = "";
        long date = 0;
        boolean unread = false;
        boolean flagged = false;
        boolean attach = false;
        if (item instanceof MailMessage) {
            MailMessage message = (MailMessage) item;
            from = message.getFrom();
            subject = message.getSubject();
            snippet = message.getSnippet();
            // The message's Date wins; the send date is used only when it is null.
            date = message.getDate() != null ? message.getDate().getTime() : message.getSendDate();
            attach = message.hasAttach();
        } else if (item instanceof MailThreadRepresentation) {
            MailThreadRepresentation thread = (MailThreadRepresentation) item;
            from = thread.getFrom();
            subject = thread.getSubject();
            attach = thread.hasAttach();
        } else if (item instanceof MetaThread) {
            MetaThread thread = (MetaThread) item;
            // The sender slot shows the folder name, and the subject slot shows the last senders'
            // names joined, e.g. "a" and "b" give "a, b"; no senders give "".
            from = thread.getFolderName();
            List<String> senders = new ArrayList<>();
            for (MetaThread.LastSender sender : thread.getLastSenders()) {
                senders.add(sender.getName());
            }
            subject = TextUtils.join(", ", senders);
            // Scaled by 1000 to the scale of the Date.getTime() values used above, e.g. 90 becomes
            // 90000.
            date = thread.getDate() * 1000L;
            unread = thread.isUnread();
        }
        // MailItem values override earlier ones, so a MetaThread that is also a MailItem takes its
        // unread state from here. The send date fills in only a date still at 0.
        if (item instanceof MailItem) {
            unread = ((MailItem<?>) item).isUnread();
            flagged = ((MailItem<?>) item).isFlagged();
            if (date == 0) {
                date = ((MailItem<?>) item).getSendDate();
            }
        }
        views.from.setText(from);
        views.from.setTypeface(unread ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        views.subject.setText(subject);
        views.snippet.setText(snippet);
        // The first character of the sender, upper-cased, e.g. "support" gives "S"; an empty
        // sender gives an empty avatar.
        views.avatar.setText(TextUtils.isEmpty(from) ? "" : from.substring(0, 1).toUpperCase());
        // A date of 0 or below shows no date.
        views.date.setText(date > 0 ? DateFormatter.getInstance().format(date, views.date.getContext()) : "");
        // The unread mark uses INVISIBLE, unlike the flag and attach marks, so its space stays in
        // the layout.
        views.unread.setVisibility(unread ? View.VISIBLE : View.INVISIBLE);
        views.flag.setVisibility(flagged ? View.VISIBLE : View.GONE);
        views.attach.setVisibility(attach ? View.VISIBLE : View.GONE);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void releaseHolder(MailItemHolder holder) {
        SelectableHolder<ItemViewHolder, ListItem<?>> row = (SelectableHolder<ItemViewHolder, ListItem<?>>) holder;
        // Drops the item and the row's handlers. The avatar listeners stay as initHolder set them.
        row.item = null;
        row.itemView.setOnClickListener(null);
        row.itemView.setOnLongClickListener(null);
    }
}
