/*
 * Wraps a RecyclerView adapter and may add one loading row after its rows. Positions below the
 * inner adapter's count map to the inner adapter unchanged, so ForwardingObserver passes on its
 * notifications with the same positions. When enabled, the loader sits at the position equal to
 * the inner count. Holder callbacks for real rows go to the inner adapter; the loader's holder is
 * handled here and never reaches it.
 */
package ru.pelraro.ui.fragments.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.my.mail.R;

import java.util.List;

/**
 * The adapter set on a mail list: it shows the rows of the list's adapter {@code T} as they are
 * and, while the loader is enabled, a loading row after them.
 */
public class ItemAdapter<T extends RecyclerView.Adapter<?>> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements WrappingAdapter {

    /**
     * The layout id doubles as the loader's view type, so no view type of the inner adapter may
     * equal it, or onCreateViewHolder would make a loader for that row.
     */
    private static final int VIEW_TYPE_LOADER = R.layout.mail_list_loader_item;
    /**
     * Reported as the loader's id when stable ids are on; it must not be an id that the inner
     * adapter uses.
     */
    private static final long LOADER_ID = Long.MIN_VALUE;

    private final T adapter;
    private boolean loaderEnabled;

    public ItemAdapter(T adapter) {
        this.adapter = adapter;
        // Copied once, before any observer exists: RecyclerView throws if stable ids are changed
        // while an adapter has observers, and the inner adapter gets one on the next line.
        setHasStableIds(adapter.hasStableIds());
        // Every change the inner adapter announces reaches the RecyclerView through this adapter's
        // notifications.
        adapter.registerAdapterDataObserver(new ForwardingObserver());
    }

    /** The list's adapter, whose rows this one shows. */
    public T getInnerAdapter() {
        return adapter;
    }

    @Override
    public RecyclerView.Adapter<?> getWrappedAdapter() {
        return adapter;
    }

    public boolean isLoaderEnabled() {
        return loaderEnabled;
    }

    /** Shows or hides the loading row after the adapter's rows. */
    public void setLoaderEnabled(boolean enabled) {
        // A repeated call announces nothing, so the RecyclerView never sees an insert or removal
        // that did not happen.
        if (loaderEnabled == enabled) {
            return;
        }
        loaderEnabled = enabled;
        if (enabled) {
            // With 20 inner rows, the loader is inserted at position 20 and getItemCount becomes
            // 21.
            notifyItemInserted(adapter.getItemCount());
        } else {
            notifyItemRemoved(adapter.getItemCount());
        }
    }

    private boolean isLoader(int position) {
        return loaderEnabled && position == adapter.getItemCount();
    }

    @SuppressWarnings("unchecked")
    private RecyclerView.Adapter<RecyclerView.ViewHolder> wrapped() {
        // The cast lets holders that the inner adapter created be handed back to it; every holder
        // that is not the loader came from its onCreateViewHolder.
        return (RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter;
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount() + (loaderEnabled ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return isLoader(position) ? VIEW_TYPE_LOADER : adapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return isLoader(position) ? LOADER_ID : adapter.getItemId(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_LOADER) {
            return new LoaderViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.mail_list_loader_item, parent, false));
        }
        return wrapped().onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The loader row has nothing to bind.
        if (!(holder instanceof LoaderViewHolder)) {
            wrapped().onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (!(holder instanceof LoaderViewHolder)) {
            wrapped().onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (!(holder instanceof LoaderViewHolder)) {
            wrapped().onViewRecycled(holder);
        }
    }

    @Override
    public boolean onFailedToRecycleView(@NonNull RecyclerView.ViewHolder holder) {
        // The loader's holder gets RecyclerView's default answer instead of the inner adapter's.
        return holder instanceof LoaderViewHolder ? super.onFailedToRecycleView(holder) : wrapped().onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (!(holder instanceof LoaderViewHolder)) {
            wrapped().onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (!(holder instanceof LoaderViewHolder)) {
            wrapped().onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Passed on so the inner adapter learns of the RecyclerView that shows its rows.
        adapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        adapter.onDetachedFromRecyclerView(recyclerView);
    }

    private static final class LoaderViewHolder extends RecyclerView.ViewHolder {
        LoaderViewHolder(View view) {
            super(view);
        }
    }

    /** Passes the adapter's changes on: its rows keep their positions here. */
    private final class ForwardingObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // RecyclerView can announce a move of only one item, so a moved range is reported as a
            // full change.
            if (itemCount == 1) {
                notifyItemMoved(fromPosition, toPosition);
            } else {
                notifyDataSetChanged();
            }
        }
    }
}
