/*
 * Binds attachment items to rows inflated from one layout. The adapter keeps its own list of the
 * items, so the caller's list can change without affecting the rows until setAttachments is
 * called. Each bind sets the row's name text and a click handler. The handler looks the item up
 * again by the holder's current position and routes the click to the cancel listener or to the
 * screen's callback.
 */
package ru.pelraro.ui.fragments.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.logic.content.AttachInformation;
import ru.pelraro.logic.content.CancellableTransaction;

/**
 * The attachments of a read message, one row each: a file shows its name, a tap on a row goes to
 * the screen, a tap on a money transfer offers to cancel it. The rows look the same for every
 * account and location, so those two are not kept.
 */
public class AttachmentsAdapter extends RecyclerView.Adapter<AttachmentsAdapter.AttachHolder> {

    /** The screen that shows the attachments. */
    public interface Callback {
        void onAttachClicked(int index);
    }

    private final List<Object> items = new ArrayList<>();
    private final Context context;
    private final Callback listener;
    private final AttachProgressHolder.CancelClickListener cancelListener;

    public AttachmentsAdapter(Context context, List<?> items, String account, Callback listener,
                              AttachProgressHolder.CancelClickListener cancelListener, AttachLocation location) {
        this.context = context;
        this.listener = listener;
        this.cancelListener = cancelListener;
        // The items are added to the adapter's own list, so later changes to the passed list do
        // not reach the rows.
        this.items.addAll(items);
    }

    public void setAttachments(List<?> attachments) {
        items.clear();
        items.addAll(attachments);
        // Redraws every row, because the old and new lists are not compared.
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public AttachHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(com.my.mail.R.layout.attachment_item, parent, false);
        return new AttachHolder(view);
    }

    @Override
    public void onBindViewHolder(AttachHolder holder, int position) {
        Object item = items.get(position);
        // An AttachInformation shows its full name; any other object shows its String.valueOf
        // text, so a null item reads "null".
        holder.name.setText(item instanceof AttachInformation ? ((AttachInformation) item).getFullName() : String.valueOf(item));
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time, not captured at bind, so a row that has moved
            // still reports its current index. NO_POSITION (a row being removed) makes the tap do
            // nothing.
            int index = holder.getAdapterPosition();
            // A running transaction (money) is offered to be cancelled; a file goes to the screen.
            if (index != RecyclerView.NO_POSITION && items.get(index) instanceof CancellableTransaction) {
                // The cancel listener is called without a null check, so it must be given whenever
                // the items can include a CancellableTransaction.
                cancelListener.onCancelClicked(index);
            } else if (index != RecyclerView.NO_POSITION) {
                listener.onAttachClicked(index);
            }
        });
    }

    static class AttachHolder extends RecyclerView.ViewHolder {
        final TextView name;

        AttachHolder(View view) {
            super(view);
            name = view.findViewById(com.my.mail.R.id.attachment_name);
        }
    }
}
