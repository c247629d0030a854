package ru.pelraro.ui.fragments.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The attachments of a read message, one row each.
 */
public class AttachmentsAdapter extends RecyclerView.Adapter<AttachmentsAdapter.AttachHolder> {

    /** The screen that shows the attachments. */
    public interface Callback {
    }

    private final List<Object> items = new ArrayList<>();

    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public AttachHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AttachHolder(new TextView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(AttachHolder holder, int position) {
        ((TextView) holder.itemView).setText(String.valueOf(items.get(position)));
    }

    static class AttachHolder extends RecyclerView.ViewHolder {
        AttachHolder(TextView view) {
            super(view);
        }
    }
}
