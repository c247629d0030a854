/*
 * Shows the media items of one folder in a grid and lets the user select them through the host
 * activity, which also serves as the SelectionController. onAttach requires a GalleryActivity host
 * and reads layout ids from the theme. onCreateView then builds the grid, adapter, decorations and
 * scroll listener, and loaded items reach the adapter through showItems. Taps travel from each
 * view holder to onItemClick, which drops files no longer on disk, changes the selection and
 * rebinds the affected cells. The folder survives recreation through the saved state, and the
 * scroll listener is added on resume and removed on pause.
 */
package ru.pelraro.filemanager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import ru.pelraro.filemanager.loader.ThumbnailLoader;
import ru.pelraro.filemanager.loader.ThumbnailLoaderFactory;
import ru.pelraro.filemanager.model.MediaItem;
import ru.pelraro.filemanager.widget.CheckableView;
import ru.pelraro.filemanager.widget.CropCenterAndRotateImageView;
import ru.pelraro.ui.toolbar.ScrollEvents;
import ru.pelraro.view.toolbar.ToolbarScrollHelper;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.utils.FileUtils;

@LogConfig(logTag = "GalleryBrowserMediaFragment", logLevel = Level.V)
public class GalleryMediaFragment extends GalleryLoaderFragment implements AdapterView.OnItemClickListener {

    private final static Log log = Log.getLog(GalleryMediaFragment.class);

    /**
     * Layout resource ids read from the theme in readStyleAttributes, with built-in layouts as
     * fallback.
     */
    private int itemLayoutId;
    private int galleryLayoutId;
    private GridLayoutManager layoutManager;

    /**
     * The host activity itself, cast in onAttach.
     */
    private SelectionController<SelectedFileInfo> selectionController;

    private MediaGridAdapter adapter;

    /**
     * Set by setFolder or restored in onCreate. onResume and getSelectedIds dereference it, so it
     * must be set before the fragment resumes.
     */
    private FolderData folder;

    /**
     * Created in onCreateView and registered with the host's scroll controller only while resumed.
     */
    private BaseBrowser.GridListener gridListener;
    private View emptyView;

    @Override
    protected void showItems(List<MediaItem> items) {
        adapter.setData(items);
    }

    @Override
    protected View getEmptyView() {
        return emptyView;
    }

    /**
     * Maps an empty bucket set to null; navigateBack tests for that null.
     */
    @Override
    protected Collection<Long> getSelectedIds() {
        return folder.getFolderBucketIds().isEmpty() ? null : folder.getFolderBucketIds();
    }

    public SelectionController<SelectedFileInfo> getSelectionController() {
        return selectionController;
    }

    /**
     * Overridable factory, called once per view creation in onCreateView.
     */
    protected MediaGridAdapter createAdapter() {
        return new MediaGridAdapter(getLifecycleActivity());
    }

    public void setFolder(FolderData folder) {
        this.folder = folder;
    }

    /**
     * Cell size in pixels, which drives the column and row counts in the base class.
     */
    @Override
    protected int getItemSize() {
        return getResources().getDimensionPixelSize(R.dimen.gallery_file_item_size);
    }

    /**
     * The host finishes when nothing was loaded and the folder has no bucket ids. Otherwise, an
     * empty back stack makes the host show its root fragment without adding to the stack, built
     * from the launching intent's params (null when absent). A non-empty stack is popped and
     * applied at once.
     */
    @Override
    public void navigateBack() {
        GalleryActivity activity = (GalleryActivity) getLifecycleActivity();
        if (activity != null) {
            if (hasLoadedItems() || getSelectedIds() != null) {
                FragmentManager manager = activity.getSupportFragmentManager();
                if (manager.getBackStackEntryCount() == 0) {
                    GalleryParams galleryParams = activity.getIntent().getSerializableExtra("GALLERY_SHOW_EXTRA_PARAMS") != null ? (GalleryParams) activity.getIntent().getSerializableExtra("GALLERY_SHOW_EXTRA_PARAMS") : null;
                    activity.showFragment(activity.createRootFragment(galleryParams), false);
                } else {
                    manager.popBackStack();
                    manager.executePendingTransactions();
                }
            } else {
                activity.finish();
            }
        }
    }

    // Selects every available item, or clears the selection when all are already selected.
    @Override
    public void onBackClicked() {
        // This is the adapter's own list, so removing unavailable files here also shrinks what the
        // adapter shows.
        final List<MediaItem> sources = adapter.getData();
        removeUnavailableFiles(sources);
        List<SelectedFileInfo> itemList = new ArrayList<>(sources.size());
        for (MediaItem source : sources) {
            itemList.add(SelectedFileInfo.fromThumbnail(source));
        }
        // Counts selections among the remaining items. For example, with 5 of 5 selected the
        // selection stays cleared below; with 3 of 5 selected, all 5 become selected.
        int selectedCount = 0;
        for (SelectedFileInfo path : itemList) {
            if (selectionController.isSelected(path)) {
                selectedCount = selectedCount + 1;
            }
        }
        // Clearing first means the result is either all items selected or none.
        selectionController.clearSelection();
        boolean toSelectAll = selectedCount < sources.size();
        if (toSelectAll) {
            for (SelectedFileInfo fileInfo : itemList) {
                if (!selectionController.isSelected(fileInfo)) {
                    selectionController.setSelected(fileInfo, true);
                }
            }
        }
        // Any cell's check mark may have changed, so the whole list is rebound.
        adapter.notifyDataSetChanged();
        selectionController.refreshState();
        updateEmptyState();
    }

    /**
     * Fails with IllegalStateException for any host other than a GalleryActivity. The base class
     * has already read spacing and drawables in super.onAttach; this call reads the layout ids
     * that onCreateView needs.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof GalleryActivity) {
            this.selectionController = (SelectionController<SelectedFileInfo>) activity;
            readStyleAttributes();
        } else {
            throw new IllegalStateException(activity + " must extends GalleryActivity");
        }
    }

    /**
     * On recreation, the folder comes back from the saved state under the key that
     * onSaveInstanceState writes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            folder = (FolderData) savedInstanceState.getSerializable("folder");
        }
    }

    /**
     * params keeps its earlier value when there are no arguments. Each call inflates a fresh
     * layout and a fresh adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            params = (GalleryParams) getArguments().getSerializable("GALLERY_SHOW_EXTRA_PARAMS");
        }
        final View view = inflater.inflate(galleryLayoutId, container, false);
        setRecyclerView((RecyclerView) view.findViewById(R.id.file_manager_recycler_view));
        // Span count is display width divided by item size, fixed for this view.
        layoutManager = new GridLayoutManager(getLifecycleActivity(), getColumnCount());

        getRecyclerView().setLayoutManager(layoutManager);
        // Stable ids come from MediaItem ids through getItemId. They must be enabled before
        // setAdapter registers observers.
        adapter = createAdapter();
        adapter.setHasStableIds(true);

        // The decorations' row tests read this layout manager and adapter on every offset pass.
        addDecorations(getRecyclerView(), layoutManager, adapter);
        gridListener = new BaseBrowser.GridListener(layoutManager, adapter);
        emptyView = view.findViewById(R.id.empty_view);

        getRecyclerView().setAdapter(adapter);
        // The host must also be a BaseBrowser; scroll events feed its toolbar scroll controller.
        final ToolbarScrollHelper.Controller controller = ((BaseBrowser)getLifecycleActivity()).getScrollController();
        getRecyclerView().setOnScrollListener(new ScrollEvents.Listener(getLifecycleActivity(), controller));
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Called by MediaViewHolder with a null parent. A file no longer on disk is deselected and
     * removed from the list with a removal animation. Otherwise, multi-select toggles the item,
     * while single-select selects it and rebinds each previously selected cell still in the list.
     * The clicked cell is rebound in both cases.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final SelectedFileInfo info = SelectedFileInfo.fromThumbnail(adapter.getItem(position));

        GalleryActivity activity = (GalleryActivity) getLifecycleActivity();
        if (!FileUtils.isFileAvailable(info.getFilePath())) {
            selectionController.setSelected(info, false);
            adapter.getData().remove(position);
            adapter.notifyItemRemoved(position);
        } else {
            if (activity.isMultiSelect()) {
                boolean selected = selectionController.isSelected(info);
                selectionController.setSelected(info, !selected);
            } else {
                // Captured before the new item is selected, so the cells rebound below are those
                // selected before the click.
                List<SelectedFileInfo> oldSelectedItems = ((GalleryActivity)getLifecycleActivity()).getSelectedFiles();
                selectionController.setSelected(info, true);
                for (SelectedFileInfo selectedPath : oldSelectedItems) {
                    int selectedIndex = adapter.indexOfItem(selectedPath);
                    if (selectedIndex >= 0) {
                        adapter.notifyItemChanged(selectedIndex);
                    }
                }
            }
            adapter.notifyItemChanged(position);
        }
        selectionController.refreshState();
        updateEmptyState();
    }

    /**
     * Iterator removal keeps the loop valid while shrinking the list in place, and each dropped
     * item is also deselected.
     */
    private void removeUnavailableFiles(List<MediaItem> sources) {
        Iterator<MediaItem> sourceIterator = sources.iterator();
        while (sourceIterator.hasNext()) {
            MediaItem source = sourceIterator.next();

            if (!FileUtils.isFileAvailable(source.getSource().getPath())) {
                selectionController.setSelected(SelectedFileInfo.fromThumbnail(source), false);
                sourceIterator.remove();
            }
        }
    }

    /**
     * Shows the empty view once the adapter list is empty; a non-empty list leaves visibility as
     * it was.
     */
    private void updateEmptyState() {
        if (adapter.getData().size() == 0) {
            setEmptyVisibility(View.VISIBLE);
        }
    }

    /**
     * Undoes the listener registration made in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        ((BaseBrowser) getLifecycleActivity()).getScrollController().removeListener(getBrowserListener());
    }

    /**
     * Sets the up icon, uses the folder name as the title, and applies the host's multi-select
     * flag as the selection mode. This needs a support action bar and a folder.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getLifecycleActivity() != null) {
            ((AppCompatActivity) getLifecycleActivity()).getSupportActionBar().setHomeAsUpIndicator(getHomeAsUpIconRes());
            ((AppCompatActivity) getLifecycleActivity()).getSupportActionBar().setTitle(folder.getFolderName());
            BaseBrowser browser = (GalleryActivity)getLifecycleActivity();
            browser.setSelectionMode((browser).isMultiSelect());
        }
        ((BaseBrowser) getLifecycleActivity()).getScrollController().addListener(getBrowserListener());
    }

    private ToolbarScrollHelper.Listener getBrowserListener() {
        return gridListener;
    }

    /**
     * Stored under the key that onCreate reads; FolderData is Serializable, and so is its HashSet
     * of bucket ids.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("folder", folder);
    }

    /**
     * Binds MediaItem cells, starts thumbnail loads and sets each check mark from the selection
     * controller. Its field initializers read the display and the drawable provider, so it must be
     * built while the fragment is attached and after the theme attributes are read.
     */
    @LogConfig(logTag = "GridAdapter", logLevel = Level.V)
    public class MediaGridAdapter extends RecyclerView.Adapter<MediaViewHolder> {

        private final Log log = Log.getLog(MediaGridAdapter.class);

        private List<MediaItem> items;

        private Context context;
        /**
         * Edge of the square thumbnail request: display width divided by the column count.
         */
        private int cellSize = getItemWidth();
        /**
         * Cache budget per thumbnail for one screen of cells plus 5, the same count that caps the
         * recycled view pool in setRecyclerView.
         */
        private long cacheSize = computeCacheSizePerItem(getColumnCount() * getRowCount() + 5);
        private ThumbnailLoadListener thumbnailLoader = new ThumbnailLoadListener(getDrawableProvider());

        public MediaGridAdapter(Context context) {
            this.context = context;
        }

        /**
         * Returns null when no data is set; an out-of-range position throws from List.get.
         */
        public MediaItem getItem(int pos) {
            if (items != null) {
                return items.get(pos);
            }
            return null;
        }

        /**
         * Linear search by id, returning -1 when the item is absent or no data is set.
         */
        public int indexOfItem(SelectedFileInfo fileInfo) {
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getId() == fileInfo.getId()) {
                        return i;
                    }
                }
            }
            return -1;
        }

        /**
         * Background and image are reset before the load so a reused cell does not keep the
         * previous item's picture. The loader comes from the factory on every bind and requests a
         * cellSize square within the per-item cache budget.
         */
        @Override
        public void onBindViewHolder(MediaViewHolder holder, int position) {
            MediaItem item = getItem(position);
            holder.item = item;
            log.d("onBindViewHolder, holder.item.mediaId = " + holder.item.getId() + ", position = " + position + ", view = " + holder.thumbnail.getTag());
            holder.overlayView.setVisibility(item.getOverlayData() != null ? View.VISIBLE : View.GONE);
            holder.thumbnail.setBackgroundDrawable(getDrawableProvider().getPrimaryTransparentDrawable());
            holder.thumbnail.setImageDrawable(null);

            ThumbnailLoader loader = ThumbnailLoaderFactory.create(context);
            loader.load(item, holder.thumbnail, cellSize, cellSize, thumbnailLoader, cacheSize);
            holder.checkable.setChecked(selectionController.isSelected(SelectedFileInfo.fromThumbnail(item)));
        }

        /**
         * Final, so subclasses change holders through createViewHolder. viewType is ignored, so
         * all cells share one layout.
         */
        @Override
        public final MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            log.d("onCreateViewHolder");
            return createViewHolder(parent);
        }

        /**
         * Each holder reports its clicks to this fragment's onItemClick.
         */
        protected MediaViewHolder createViewHolder(ViewGroup parent) {
            return new MediaViewHolder(parent, itemLayoutId, GalleryMediaFragment.this);
        }

        @Override
        public void onViewAttachedToWindow(MediaViewHolder holder) {
            super.onViewAttachedToWindow(holder);
        }

        @Override
        public void onViewDetachedFromWindow(MediaViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            log.d("onViewDetached, holder.item.mediaId = " + holder.item.getId() + ", position = " + holder.getAdapterPosition()  + ", view = " + holder.itemView);
        }

        /**
         * Clears the image so a holder in the pool keeps no thumbnail drawable.
         */
        @Override
        public void onViewRecycled(MediaViewHolder holder) {
            super.onViewRecycled(holder);
            holder.thumbnail.setImageDrawable(null);
            log.d("onViewRecycled, holder.item.mediaId = " + holder.item.getId() + ", position = " + holder.getAdapterPosition() + ", view = " + holder.itemView);
        }

        public List<MediaItem> getData() {
            return items;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * Backs the stable ids enabled in onCreateView; returns 0 when no data is set.
         */
        @Override
        public long getItemId(int position) {
            if (items != null) {
                return items.get(position).getId();
            }
            return 0;
        }

        /**
         * Keeps the given list itself rather than a copy, so removals made through getData change
         * the adapter directly.
         */
        public void setData(List<MediaItem> items) {
            this.items = items;
            super.notifyDataSetChanged();
        }
    }

    /**
     * Falls back to built-in layouts when the theme omits the attributes, and the finally block
     * recycles the array even if reading fails.
     */
    private void readStyleAttributes() {
        Resources.Theme theme = getLifecycleActivity().getTheme();
        TypedArray arr = null;
        try {
            arr = theme.obtainStyledAttributes(null, R.styleable.Gradient_gallery, 0, 0);
            galleryLayoutId = arr.getResourceId(R.styleable.Gradient_gallery_layout, R.layout.gallery_media_fragment);
            itemLayoutId = arr.getResourceId(R.styleable.Gradient_gallery_item_layout_id, R.layout.list_item);
        } finally {
            if (arr != null) {
                arr.recycle();
            }
        }
    }

    /**
     * Overridable up indicator, applied to the toolbar on each resume.
     */
    protected int getHomeAsUpIconRes() {
        return R.drawable.ic_actionbar_back;
    }

    /**
     * Inflates one cell and caches its child views. thumbnail, checkable and overlay_view are used
     * unguarded, so the layout must contain them; icon is optional.
     */
    public static class MediaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AdapterView.OnItemClickListener itemClickListener;
        CheckableView checkable;
        CropCenterAndRotateImageView thumbnail;
        ImageView icon;
        TextView metadataView;
        View overlayView;
        MediaItem item;

        public MediaViewHolder(ViewGroup parent, int checkableLayoutId, AdapterView.OnItemClickListener itemClickListener) {
            super(((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(checkableLayoutId, parent, false));
            this.itemClickListener = itemClickListener;
            itemView.setOnClickListener(this);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            thumbnail.initialize();
            checkable = itemView.findViewById(R.id.checkable);

            CheckableLayoutListener layoutListener = new CheckableLayoutListener(parent.getContext(), true);
            checkable.addOnLayoutChangeListener(layoutListener);
            layoutListener.applyTo(checkable);
            icon = itemView.findViewById(R.id.pic_or_video);
            if (icon != null) {
                icon.setImageDrawable(parent.getContext().getDrawable(R.drawable.ic_video));
            }
            metadataView = itemView.findViewById(R.id.metadata);
            log.d("metadata view : " + metadataView);
            overlayView = itemView.findViewById(R.id.overlay_view);
        }

        /**
         * getAdapterPosition gives the position in the adapter's current data, which can differ
         * from the position at bind time.
         */
        @Override
        public void onClick(View v) {
            itemClickListener.onItemClick(null, v, getAdapterPosition(), getItemId());
        }
    }

    /**
     * Serializable folder description saved in the instance state. Bucket ids are copied into its
     * own set, so duplicates collapse and a null collection throws.
     */
    public static class FolderData implements Serializable {

        private static final long serialVersionUID = -313395024291517651L;

        private final String mFolderName;
        private Set<Long> mFolderBucketIds = new HashSet<>();

        public FolderData(String folderName, Collection<Long> folderBucketIds) {
            mFolderName = folderName;
            mFolderBucketIds.addAll(folderBucketIds);
        }

        /**
         * Returns the live set, not a copy.
         */
        public Set<Long> getFolderBucketIds() {
            return mFolderBucketIds;
        }

        public String getFolderName() {
            return mFolderName;
        }
    }
}
