/*
 * Binds the presenter's thumbnail list into image cells. Each bind reads the image's dimensions to
 * set the cell's aspect ratio, decodes a downsampled bitmap, and asks the presenter whether the
 * cell is selected. Taps go to the presenter, and cells are redrawn through updateItem. The
 * storage flag hides every item while access is missing.
 */
package ru.pelraro.ui.fragments.mailbox.newmail.filepicker;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.my.mail.R;

import java.util.Collections;
import java.util.List;

/**
 * The picker's strip of the device's images; a tap selects one (its check shows) or takes it out
 * of the selection. Its view type is the item's layout, which the pool's cap is keyed by.
 */
public class ThumbnailsAdapter extends RecyclerView.Adapter<ThumbnailsAdapter.ThumbnailHolder> {

    private final LayoutInflater inflater;
    private final FilePickerPresenter presenter;
    private List<ThumbnailViewModel> thumbnails = Collections.emptyList();
    private boolean storageAccess;
    /**
     * A position drawn as selected even when it is not chosen; NO_POSITION marks none.
     */
    private int focused = RecyclerView.NO_POSITION;

    public ThumbnailsAdapter(Context context, FilePickerPresenter presenter) {
        this.inflater = LayoutInflater.from(context);
        this.presenter = presenter;
    }

    public void setThumbnails(List<ThumbnailViewModel> thumbnails) {
        this.thumbnails = thumbnails;
        // The whole list is redrawn, since the new list may differ at every position.
        notifyDataSetChanged();
    }

    /** Without storage access the strip shows nothing. */
    public void setStorageAccess(boolean storageAccess) {
        this.storageAccess = storageAccess;
        notifyDataSetChanged();
    }

    public void focusItem(int position) {
        // Nothing is redrawn here; the mark shows from the item's next bind.
        focused = position;
    }

    public void updateItem(int position) {
        notifyItemChanged(position);
    }

    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder inflates viewType as it is, so this value must stay a layout resource
        // id.
        return R.layout.thumbnail_item;
    }

    @Override
    public ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThumbnailHolder(inflater.inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(final ThumbnailHolder holder, int position) {
        ThumbnailViewModel thumbnail = thumbnails.get(position);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The first pass reads only the width and height, without allocating pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(thumbnail.getUri().getPath(), bounds);
        ((AspectRatioFrameLayout) holder.itemView).setImageSize(new Point(bounds.outWidth, bounds.outHeight));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Each side is decoded at a quarter, so a 4000x3000 photo decodes as 1000x750, a sixteenth
        // of the pixels.
        options.inSampleSize = 4;
        holder.image.setImageBitmap(BitmapFactory.decodeFile(thumbnail.getUri().getPath(), options));
        holder.image.setContentDescription(thumbnail.getUri().getLastPathSegment());
        boolean selected = presenter.isSelected(position);
        holder.check.setVisibility(selected ? View.VISIBLE : View.GONE);
        // The selected state drives the cell's look for both chosen and focused items; only the
        // check mark tells them apart.
        holder.itemView.setSelected(selected || position == focused);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than taken from the bind, since items
                // can move after binding; NO_POSITION means the holder has no place in the adapter
                // any more.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    presenter.onThumbnailClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero items without access, even when a list has been set.
        return storageAccess ? thumbnails.size() : 0;
    }

    static class ThumbnailHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View check;

        ThumbnailHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.thumbnail);
            check = itemView.findViewById(R.id.thumbnail_check);
        }
    }
}
