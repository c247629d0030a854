/*
 * Base for gallery grid fragments. It sizes the grid from the display and an item size supplied by
 * subclasses, reads spacing and drawables from the theme on attach, and adds two item decorations
 * that pad the first and last rows. On attach it takes the image cache and file source from a
 * GalleryActivity host. On resume it registers as the host's current fragment, and on pause it
 * unregisters. onActivityCreated routes the toolbar navigation click to onBackClicked. Several
 * methods cast the host to GalleryActivity or SelectionController, so the host must be both.
 * navigateBack pops the back stack, or finishes the activity when the stack is empty.
 */
package ru.pelraro.filemanager;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Display;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.Serializable;

import ru.pelraro.filemanager.source.FileSource;
import ru.pelraro.imageloader.cache.ImageCache;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;

@LogConfig(logTag = "BaseGridFragment", logLevel = Level.V)
public abstract class GalleryBaseFragment extends Fragment implements ValueAnimator.AnimatorUpdateListener {

    private static final Log log = Log.getLog(GalleryBaseFragment.class);

    /**
     * Built from theme attributes in readStyleAttributes, so it is null until the fragment is
     * attached to an activity.
     */
    private DrawableProvider drawableProvider;

    /**
     * Set by subclasses; GalleryMediaFragment reads it from its arguments in onCreateView.
     */
    protected GalleryParams params;

    /**
     * Pixel gap that GridSpacingDecoration adds above the first row and below the last row; it is
     * 0 when the theme does not define it.
     */
    private int itemSpacing = 0;

    private RecyclerView recyclerView;

    private FileSource fileSource;

    private ImageCache imageCache;
    /**
     * Kept in a field so onAnimationUpdate can remove and re-add this exact instance.
     */
    private GridSpacingDecoration spacingDecoration;
    /**
     * Handed to the host in onActivityCreated; it forwards toolbar navigation clicks to the
     * subclass's onBackClicked.
     */
    private View.OnClickListener navigationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackClicked();
        }
    };

    /**
     * Screen size in pixels from the host's default display; it throws NullPointerException while
     * detached, because the activity is then null.
     */
    private Point getDisplaySize() {
        Activity activity = getLifecycleActivity();
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return point;
    }

    /**
     * RecyclerView sums the offsets of all its decorations. A first-row item therefore gets
     * itemSpacing plus the host's top grid offset, and a last-row item gets itemSpacing plus the
     * bottom offset.
     */
    protected void addDecorations(RecyclerView recyclerView, GridLayoutManager layoutManager, RecyclerView.Adapter adapter) {
        spacingDecoration = new GridSpacingDecoration(layoutManager, adapter);
        recyclerView.addItemDecoration(spacingDecoration);
        recyclerView.addItemDecoration(new GridEdgeDecoration(layoutManager, adapter));
    }

    /**
     * Needs a GalleryActivity host; it only asks the host's mode controller to update.
     */
    protected void updateSelectionMode() {
        GalleryActivity activity = (GalleryActivity) getLifecycleActivity();
        activity.getModeController().update();
    }

    /** The activity the fragment is attached to, or null while it is detached. */
    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    public DrawableProvider getDrawableProvider() {
        return drawableProvider;
    }

    protected abstract int getItemSize();

    /**
     * Splits the display width evenly across columns, rounded. For example, 1080 px with 3 columns
     * gives 360 px.
     */
    protected int getItemWidth() {
        return Math.round(((float) getDisplaySize().x) / getColumnCount());
    }

    /**
     * Counts whole columns that fit the width, dropping the remainder. For example, 1080 px with
     * 300 px items gives 3. An item wider than the display gives 0.
     */
    protected int getColumnCount() {
        Point size = getDisplaySize();
        return size.x / getItemSize();
    }

    /**
     * Counts whole rows that fit the display height, computed the same way as getColumnCount.
     */
    protected int getRowCount() {
        Point size = getDisplaySize();
        return size.y / getItemSize();
    }

    /**
     * Gives each on-screen item 70% of an even share of the cache. For example, a max size of
     * 10,000,000 over 20 items gives 350,000. setImageCache must have run first.
     */
    protected long computeCacheSizePerItem(int itemsCount) {
        return Math.round(imageCache.getMaxSize() / ((double) itemsCount) * 0.7);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public FileSource getFileSource() {
        return fileSource;
    }

    // Called when the toolbar navigation button is clicked.
    public abstract void onBackClicked();

    /**
     * Does nothing while detached. executePendingTransactions applies the pop right away rather
     * than on a later frame.
     */
    public void navigateBack() {
        FragmentActivity activity = getLifecycleActivity();
        if (activity != null) {
            FragmentManager manager = activity.getSupportFragmentManager();
            if (manager.getBackStackEntryCount() == 0) {
                activity.finish();
            } else {
                manager.popBackStack();
                manager.executePendingTransactions();
            }
        }
    }

    protected void setImageCache(ImageCache imageCache) {
        this.imageCache = imageCache;
    }

    /**
     * Casts the host to SelectionController, so a host that does not implement it fails here with
     * ClassCastException.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((SelectionController) getLifecycleActivity()).setNavigationClickListener(navigationClickListener);
        ((SelectionController) getLifecycleActivity()).refreshState();
    }

    /**
     * Removing and re-adding the same decoration makes RecyclerView recompute item offsets and lay
     * out again, so spacing follows each animation frame.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        recyclerView.removeItemDecoration(spacingDecoration);
        recyclerView.addItemDecoration(spacingDecoration);
    }

    /**
     * Only a GalleryActivity host supplies the cache and the file source; for any other context
     * both stay null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context );
        if (context instanceof GalleryActivity) {
            GalleryActivity galleryActivity = (GalleryActivity) context;
            setImageCache(galleryActivity.getImageCache());
            setFileSource(galleryActivity.getFileSource());

        }
    }

    /**
     * Pairs with the registerFragment call in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        ((GalleryActivity) getLifecycleActivity()).unregisterFragment(this);
    }

    /**
     * Selection mode is refreshed before the fragment registers itself and becomes the host's
     * current fragment.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateSelectionMode();
        GalleryActivity activity = (GalleryActivity) getLifecycleActivity();
        activity.registerFragment(this);
        activity.setCurrentFragment(this);
    }

    public void setItemSpacing(int itemSpacing) {
        this.itemSpacing = itemSpacing;
    }

    /**
     * Caps recycled views of view type 0 at one screen of cells plus 5. For example, 3 columns by
     * 6 rows gives 23. It reads the display, so the fragment must be attached.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.recyclerView.getRecycledViewPool().setMaxRecycledViews(0, getRowCount() * getColumnCount() + 5);
    }

    public void setFileSource(FileSource fileSource) {
        this.fileSource = fileSource;
    }

    /**
     * The framework's onAttach(Context) calls this overload. It therefore runs inside
     * super.onAttach(context) above, before the image cache and file source are set.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        readStyleAttributes();
    }

    /**
     * Reads the gallery styleable from the theme with no AttributeSet. ThemeDrawables must resolve
     * its drawables before the finally block recycles the array, since a recycled TypedArray must
     * not be read.
     */
    private void readStyleAttributes() {
        Resources.Theme theme = getLifecycleActivity().getTheme();
        TypedArray arr = null;
        try {
            arr = theme.obtainStyledAttributes(null, R.styleable.Gradient_gallery, 0, 0);
            int fileItemSpacing = arr.getDimensionPixelSize(R.styleable.Gradient_gallery_item_spacing, 0);
            setItemSpacing(fileItemSpacing);
            drawableProvider = new ThemeDrawables(getLifecycleActivity(), arr);
        } finally {
            if (arr != null) {
                arr.recycle();
            }
        }
    }

    /**
     * Immutable pair of flags saying which media types to show. It is both Parcelable and
     * Serializable; GalleryMediaFragment reads it through getSerializable.
     */
    public static class GalleryParams implements Parcelable, Serializable {
        private static final long serialVersionUID = -2928616125788409300L;

        private final boolean showVideo;
        private final boolean showImages;

        public GalleryParams(boolean showVideo, boolean showImages) {
            this.showVideo = showVideo;
            this.showImages = showImages;
        }

        public boolean isShowImages() {
            return showImages;
        }

        public boolean isShowVideo() {
            return showVideo;
        }

        /**
         * Writes one byte per flag, video first; the Parcel constructor must read them back in the
         * same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte(this.showVideo ? (byte) 1 : (byte) 0);
            dest.writeByte(this.showImages ? (byte) 1 : (byte) 0);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Any nonzero byte is read as true.
         */
        protected GalleryParams(Parcel in) {
            this.showVideo = in.readByte() != 0;
            this.showImages = in.readByte() != 0;
        }

        public static final Creator<GalleryParams> CREATOR = new Creator<GalleryParams>() {
            @Override
            public GalleryParams createFromParcel(Parcel source) {
                return new GalleryParams(source);
            }

            @Override
            public GalleryParams[] newArray(int size) {
                return new GalleryParams[size];
            }
        };
    }

    /**
     * Row tests shared by both decorations, computed from the adapter's current count and the span
     * count. They assume every item spans one column.
     */
    private class GridDecoration extends RecyclerView.ItemDecoration {

        final GridLayoutManager layoutManager;

        final RecyclerView.Adapter<?> adapter;

        /**
         * The last row holds count % spans items, or a full row when the count divides evenly. For
         * example, 10 items in 3 spans leaves 1, so only position 9 is last; with 9 items,
         * positions 6 to 8 are last.
         */
        boolean isLastRow(int position) {
            final int remainder = adapter.getItemCount() % layoutManager.getSpanCount();
            final int itemsInLastRow = remainder == 0 ? layoutManager.getSpanCount() : remainder;
            return adapter.getItemCount() - position <= itemsInLastRow;
        }

        /**
         * Positions below the span count form the first row. For example, with 3 spans that is
         * positions 0 to 2.
         */
        boolean isFirstRow(int position) {
            return position < layoutManager.getSpanCount();
        }

        private GridDecoration(GridLayoutManager layoutManager, RecyclerView.Adapter<?> adapter) {
            this.layoutManager = layoutManager;
            this.adapter = adapter;
        }
    }

    /**
     * Sets only the top and bottom offsets, using itemSpacing for the first and last rows. Left
     * and right keep whatever the superclass call leaves.
     */
    public class GridSpacingDecoration extends GridDecoration {
        public GridSpacingDecoration(GridLayoutManager layoutManager, RecyclerView.Adapter<?> adapter) {
            super(layoutManager, adapter);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int itemPosition = parent.getChildViewHolder(view).getAdapterPosition();
            final int topSpacing;
            final int bottomSpacing;
            topSpacing = isFirstRow(itemPosition) ? itemSpacing : 0;
            bottomSpacing = isLastRow(itemPosition) ? itemSpacing : 0;
            outRect.top = topSpacing;
            outRect.bottom = bottomSpacing;
        }
    }

    /**
     * Pads the first and last rows with the host's grid offsets and zeroes the horizontal offsets.
     * It fetches the offsets from the host on every offset pass, so the host must be an attached
     * GalleryActivity.
     */
    public class GridEdgeDecoration extends GridDecoration {
        public GridEdgeDecoration(GridLayoutManager layoutManager, RecyclerView.Adapter<?> adapter) {
            super(layoutManager, adapter);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int itemPosition = parent.getChildViewHolder(view).getAdapterPosition();
            final int topSpacing;
            final int bottomSpacing;
            topSpacing = isFirstRow(itemPosition) ? getTopSpacing() : 0;
            bottomSpacing = isLastRow(itemPosition) ? getBottomSpacing() : 0;
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = topSpacing;
            outRect.bottom = bottomSpacing;
        }

        protected int getBottomSpacing() {
            return ((GalleryActivity) getLifecycleActivity()).getGridBottomOffset();
        }

        protected int getTopSpacing() {
            return ((GalleryActivity) getLifecycleActivity()).getGridTopOffset();
        }
    }

    /**
     * Resolves four drawables once, when it is constructed. The primary and secondary attributes
     * have no fallback resource, and Context.getDrawable(0) throws, so the theme must define them.
     * The transparent variants fall back to the platform transparent color.
     */
    private static class ThemeDrawables implements DrawableProvider {

        private Drawable primaryDrawable;
        private Drawable primaryTransparent;
        private Drawable secondaryDrawable;
        private Drawable secondaryTransparent;

        ThemeDrawables(Context context, TypedArray arr) {
            loadDrawables(context, arr);
        }

        private void loadDrawables(Context context, TypedArray arr) {
            primaryDrawable = context.getDrawable(arr.getResourceId(R.styleable.Gradient_gallery_item_primary_drawable, 0));
            primaryTransparent = context.getDrawable(arr.getResourceId(R.styleable.Gradient_gallery_item_primary_transparent, android.R.color.transparent));
            secondaryDrawable = context.getDrawable(arr.getResourceId(R.styleable.Gradient_gallery_item_secondary_drawable, 0));
            secondaryTransparent = context.getDrawable(arr.getResourceId(R.styleable.Gradient_gallery_item_secondary_transparent, android.R.color.transparent));
        }

        @Override
        public Drawable getSecondaryDrawable() {
            return secondaryDrawable;
        }

        @Override
        public Drawable getPrimaryDrawable() {
            return primaryDrawable;
        }

        @Override
        public Drawable getPrimaryTransparentDrawable() {
            return primaryTransparent;
        }

        @Override
        public Drawable getSecondaryTransparentDrawable() {
            return secondaryTransparent;
        }
    }
}
