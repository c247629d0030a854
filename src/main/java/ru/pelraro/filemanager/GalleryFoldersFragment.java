/*
 * Groups loaded media items into folder tiles and shows them as a grid. showItems passes the list
 * to showFolders, which puts each item into a folder keyed by its lower-cased bucket name, or into
 * a Camera folder when its source path starts with a camera path, and also counts every item into
 * an All folder. Each folder keeps its newest items, at most min(4, columnCount), split into
 * selected and unselected arrays. FoldersAdapter then picks a one- to four-thumbnail layout for
 * each folder and loads the thumbnails. The host activity must be a GalleryActivity: onAttach uses
 * it as the folder click listener and selection controller and reads the themed layouts and column
 * count, which onCreateView and the adapter need later.
 */
package ru.pelraro.filemanager;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import res.R;
import ru.pelraro.filemanager.loader.ThumbnailLoader;
import ru.pelraro.filemanager.loader.ThumbnailLoaderFactory;
import ru.pelraro.filemanager.model.MediaItem;
import ru.pelraro.filemanager.widget.CheckableView;
import ru.pelraro.filemanager.widget.CropCenterAndRotateImageView;
import ru.pelraro.ui.toolbar.ToolbarScroll;
import ru.pelraro.view.toolbar.ToolbarScrollHelper;
import ru.pelraro.uikit.view.RecyclingImageView;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.utils.PathUtils;

/**
 * Meant to be used with GalleryActivity.
 */
@LogConfig(logLevel = Level.I, logTag = "GalleryBrowserFoldersFragment")
public class GalleryFoldersFragment extends GalleryLoaderFragment {
    private static final Log log = Log.getLog(GalleryFoldersFragment.class);
    private FoldersAdapter adapter;
    private ResultCallback2<MediaFolderData> folderListener;
    private View emptyView;
    private SelectionController<SelectedFileInfo> selectionListener;
    /**
     * Source path prefixes whose items go to the Camera folder instead of a named folder; fixed
     * once for the class.
     */
    private final static String[] excludedPaths = PathUtils.getCameraPaths();

    private int fragmentLayoutRes;
    private int oneItemLayoutRes;
    private int twoItemLayoutRes;
    private int threeItemLayoutRes;
    private int fourItemLayoutRes;
    /**
     * Read from the theme in readStyleAttributes, at least 1 and 4 when unset; it caps how many
     * thumbnails a folder keeps and which item layout is chosen.
     */
    private int columnCount;
    /**
     * Built in onCreateView; onResume and onPause register and unregister it with the activity's
     * scroll tracker.
     */
    private BaseBrowser.BrowserHelper browserHelper;

    /**
     * One folder tile: the bucket ids merged under one name, its counts, and two four-slot arrays
     * of newest items, one for selected and one for unselected media, filled from index 0 with no
     * gaps.
     */
    @LogConfig(logLevel = Level.V, logTag = "MediaFolderData")
    public static class MediaFolderData {
        private static final Log log = Log.getLog(MediaFolderData.class);
        boolean isCameraFolder;
        /**
         * The folder's identity: equals and hashCode use only these ids, not the name; buckets
         * whose names differ only in case share one folder and so one set.
         */
        Set<Long> bucketIds;
        final String name;
        /**
         * Newest unselected items, kept in descending dateAdded order by insertTopItem; trailing
         * slots stay null when there are fewer items.
         */
        MediaItem [] imageList;
        /**
         * Same as imageList but for selected items; when slot 0 is non-null the tile shows these
         * instead.
         */
        MediaItem [] selectedImageList;
        /**
         * Number of selected items in the folder; totalCount counts every item, selected or not.
         */
        int selectedCount;
        int totalCount;


        /**
         * Constructor for a named bucket: the set already holds the first bucket id.
         */
        MediaFolderData(long id,String bucketName) {
            bucketIds = new HashSet<>(1);
            imageList = new MediaItem[4];
            selectedImageList = new MediaItem[4];
            bucketIds.add(id);
            name=bucketName;
        }

        public GalleryMediaFragment.FolderData toFolderData() {
            return new GalleryMediaFragment.FolderData(name, bucketIds);
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (!(obj instanceof MediaFolderData)) {
                return false;
            }
            if (this.bucketIds.size() != ((MediaFolderData) obj).bucketIds.size()) {
                return false;
            }
            return this.bucketIds.equals(((MediaFolderData) obj).bucketIds);
        }

        @Override
        public int hashCode() {
            // XOR of all ids folded to int, so equal sets give equal values whatever the iteration
            // order, which keeps it consistent with equals. Example: ids {3, 5} give 6.
            long hash = 0;
            for (Long id : bucketIds) {
                hash ^= id;
            }
            return (int)hash;
        }

        @Override
        public String toString() {
            return "MediaFolderData{" +
                    "isCameraFolder=" + isCameraFolder +
                    ", bucketIds=" + bucketIds +
                    ", name='" + name + '\'' +
                    ", imageList=" + Arrays.toString(imageList) +
                    ", selectedImageList=" + Arrays.toString(selectedImageList) +
                    ", selectedCount=" + selectedCount +
                    ", totalCount=" + totalCount +
                    '}';
        }

        /**
         * Constructor for the synthetic All and Camera folders, starting with no bucket id;
         * addItemToFolders adds ids to the Camera folder but never to the All folder.
         */
        MediaFolderData(String bucketName) {
            bucketIds = new HashSet<>(1);
            imageList = new MediaItem[4];
            selectedImageList = new MediaItem[4];
            name = bucketName;
        }
    }

    private ToolbarScrollHelper.Callback getBrowserHelper() {
        return browserHelper;
    }

    /**
     * Grid adapter over the folder list; each position's view type is the thumbnail layout that
     * fits how many items its folder shows.
     */
    @LogConfig(logLevel = Level.V, logTag = "FoldersAdapter")
    class FoldersAdapter extends RecyclerView.Adapter<FoldersAdapter.FolderViewHolder> {
        private final Log logger = Log.getLog(FoldersAdapter.class);

        class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            /**
             * Set in onBindViewHolder; onClick hands it to the folder listener and onViewRecycled
             * reads it.
             */
            MediaFolderData folder;
            TextView titleView;
            /**
             * A slot stays null when the inflated layout has no view with that id, which is why
             * the loops over it check for null.
             */
            CropCenterAndRotateImageView[] thumbViews = new CropCenterAndRotateImageView[4];
            CheckableView checkView;
            TextView countView;

            public FolderViewHolder(ViewGroup parent, int viewType) {
                super(inflater.inflate(getLayoutResForType(viewType), parent,false));
                itemView.setOnClickListener(this);
                titleView = (TextView)itemView.findViewById(R.id.title);
                thumbViews[0] = (CropCenterAndRotateImageView)itemView.findViewById(R.id.thumb1);
                thumbViews[1] = (CropCenterAndRotateImageView)itemView.findViewById(R.id.thumb2);
                thumbViews[2] = (CropCenterAndRotateImageView)itemView.findViewById(R.id.thumb3);
                thumbViews[3] = (CropCenterAndRotateImageView)itemView.findViewById(R.id.thumb4);
                for (RecyclingImageView thumb : thumbViews) {
                    if (thumb != null) {
                        thumb.enableRecycling();
                    }
                }
                checkView = (CheckableView)itemView.findViewById(R.id.checkView);
                countView = (TextView)itemView.findViewById(R.id.folder_medias_count);
            }

            @Override
            public void onClick(View v) {
                folderListener.onResult(folder);
            }
        }

        private final LayoutInflater inflater;
        private final String allLabel;

        /**
         * Requested thumbnail width and height, both equal to the grid item width.
         */
        private int thumbnailSizePx;
        private long cacheSize;
        private List<MediaFolderData> folders;

        /**
         * Returns null before setData; position must lie within the list.
         */
        public MediaFolderData getFolder(int position) {
            return folders == null ? null : folders.get(position);
        }

        public FoldersAdapter(Context context) {
            this.allLabel = context.getString(R.string.gallery_all);
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Per-item cache budget from columnCount times the grid's column and row counts plus
            // five; reads columnCount, so readStyleAttributes must already have run.
            final long cacheLimit = computeCacheSizePerItem(columnCount * getColumnCount() * getRowCount() + 5);
            cacheSize = cacheLimit;
            thumbnailSizePx = getItemWidth();
        }

        @Override
        public void onBindViewHolder(FolderViewHolder holder, int position) {
            MediaFolderData folder = getFolder(position);
            holder.folder = folder;
            logger.d("onBindViewHolder, start " + holder.folder.name);
            holder.titleView.setText(folder.name);
            if (holder.checkView != null) {
                // The tile shows as checked as soon as one item in the folder is selected.
                holder.checkView.setChecked(folder.selectedCount > 0);
                CheckableLayoutListener listener = new CheckableLayoutListener(getContext(), true);
                holder.checkView.addOnLayoutChangeListener(listener);
                listener.applyTo(holder.checkView);
            }
            // Any selected item switches the tile to the selected thumbnails; getItemViewType
            // applies the same test, so the inflated layout matches the array bound here.
            boolean isSelected = folder.selectedImageList[0] != null;
            MediaItem[] items = isSelected ? folder.selectedImageList : folder.imageList;
            bindThumbnails(items, holder.thumbViews);

            String count = String.valueOf(folder.totalCount);
            if (holder.countView != null) {
                holder.countView.setText(count);
                // The item count is hidden while the folder has a selection.
                holder.countView.setVisibility(folder.selectedCount > 0 ? View.GONE : View.VISIBLE);
            }
            logger.d("onBindViewHolder, finish " + holder.folder.name);
        }

        @Override
        public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            logger.d("onCreateViewHolder");
            return new FolderViewHolder(parent, viewType);
        }

        @Override
        public void onViewRecycled(FolderViewHolder holder) {
            super.onViewRecycled(holder);
            MediaFolderData folder = holder.folder;
            logger.d("onViewRecycled, start " + folder.name+ ", toString = "+folder.toString());
            // Drops the thumbnails so a recycled holder keeps no images of its former folder.
            for (AppCompatImageView view : holder.thumbViews) {
                if (view != null) {
                    view.setImageDrawable(null);
                }
            }
            logger.d("onViewRecycled, finish " + folder.name);
        }

        @Override
        public int getItemCount() {
            return folders == null ? 0 : folders.size();
        }

        @Override
        public long getItemId(int position) {
            // Stable id from the bucket id set's own hashCode (the sum of its Long hashes), so a
            // folder keeps its id across setData calls while its buckets stay the same.
            return folders == null ? -1 : folders.get(position).bucketIds.hashCode();
        }

        @Override
        public int getItemViewType(int position) {
            MediaFolderData folder = getFolder(position);
            boolean isSelected = folder.selectedImageList[0] != null;
            MediaItem[] items = isSelected ? folder.selectedImageList : folder.imageList;
            return getViewType(items);
        }

        /**
         * Maps how many leading slots are filled to a layout type, capped at columnCount - 1.
         * Example: three items with columnCount 2 give min(2, 1) = 1, the two-thumbnail layout.
         * Slot 0 is always filled here, because every listed folder has at least one item in the
         * array it shows.
         */
        private int getViewType(MediaItem[] items) {
            if (items[1] == null) {
                return Math.min(0, columnCount -1);
            } else if (items[2] == null) {
                return Math.min(1, columnCount -1);
            } else if (items[3] == null) {
                return Math.min(2, columnCount -1);
            } else {
                return Math.min(3, columnCount -1);
            }
        }

        /**
         * Types outside 0..3 throw; getViewType never returns more than 3, and columnCount is at
         * least 1, so it never returns less than 0.
         */
        private int getLayoutResForType(int type) {
            switch (type) {
                case 0:
                    return oneItemLayoutRes;
                case 1:
                    return twoItemLayoutRes;
                case 2:
                    return threeItemLayoutRes;
                case 3:
                    return fourItemLayoutRes;
                default:
                    throw new IllegalArgumentException();
            }
        }

        private void loadThumbnail(MediaItem item, CropCenterAndRotateImageView thumbView) {
            // Resets the recycled view to the default dark colour with no image before loading, so
            // it does not show another folder's picture in the meantime.
            thumbView.setBackgroundResource(R.color.gallery_default_pic_dark);
            thumbView.setImageDrawable(null);
            ThumbnailLoader loader = ThumbnailLoaderFactory.create(getContext());
            // Requests a square thumbnail of thumbnailSizePx; ThumbnailLoadListener binds the
            // result or a placeholder.
            loader.load(item,
                    thumbView, thumbnailSizePx, thumbnailSizePx,
                    new ThumbnailLoadListener(getDrawableProvider()),
                    cacheSize);
        }

        /**
         * Loads items in order and stops at the first empty slot, so list index i always goes to
         * thumbViews[i].
         */
        private void bindThumbnails(MediaItem[] list, CropCenterAndRotateImageView[] thumbViews) {
            for (int i = 0; i < list.length; i++) {
                if (list[i] == null) break;
                adapter.loadThumbnail(list[i], thumbViews[i]);
            }
        }

        public void setData(List<MediaFolderData> folders) {
            this.folders = folders;
            // Refreshes the whole list; no per-item difference is computed.
            FoldersAdapter.super.notifyDataSetChanged();
            logger.d("setData ");
        }
    }

    /**
     * Routes one item. An item under a camera path stays in folderData, the Camera folder passed
     * in; any other item goes to the folder for its lower-cased bucket name, created on first use.
     * The item also always counts toward allFolder, and lands in the selected or unselected array
     * depending on the activity's selection.
     */
    private void addItemToFolders(
            MediaItem item,
            Map<String, MediaFolderData> folders,
            MediaFolderData allFolder,
            MediaFolderData folderData) {
        if (!isExcludedPath(item)) {
            // Lower-casing the key merges buckets whose names differ only in case, and the TreeMap
            // keeps folders sorted by that key.
            folderData = folders.get(item.getBucketName().toLowerCase());
            if (folderData == null) {
                folderData = new MediaFolderData(item.getBucketId(), item.getBucketName());
                folders.put(folderData.name.toLowerCase(), folderData);
            }
        }
        // For a folder just created the id is already there and the set ignores it; for a merged
        // or Camera folder this records another bucket.
        folderData.bucketIds.add(item.getBucketId());
        ++folderData.totalCount;
        ++allFolder.totalCount;
        // Relies on selectionListener, which onAttach sets.
        if (selectionListener.isSelected(new SelectedFileInfo(item.getId()))) {
            ++folderData.selectedCount;
            insertTopItem(folderData.selectedImageList, item);
            ++allFolder.selectedCount;
            insertTopItem(allFolder.selectedImageList, item);
        } else {
            insertTopItem(folderData.imageList, item);
            insertTopItem(allFolder.imageList, item);
        }
    }

    protected static Bundle createArguments(GalleryBaseFragment.GalleryParams params) {
        Bundle args = new Bundle(1);
        args.putSerializable("GALLERY_SHOW_EXTRA_PARAMS", params);
        return args;
    }

    public static MediaFolderData createAllFolder(Context context) {
        // The All folder never gets a bucket id; it only collects the counts and thumbnails of
        // every item.
        return new MediaFolderData(context.getString(R.string.gallery_all_folder));
    }
    private boolean isExcludedPath(MediaItem item) {
        for(String path : excludedPaths) {
            // A plain prefix test on the item's source path.
            if(item.getSource().getPath().startsWith(path)) {
                return true;
            }
        }
        return false;
    }

    public static GalleryFoldersFragment newInstance(GalleryParams params) {
        GalleryFoldersFragment fragment = new GalleryFoldersFragment();
        fragment.setArguments(createArguments(params));
        return fragment;
    }

    /**
     * Builds the shown list in a fixed order: All first when any item was counted, Camera second
     * when any camera-path item went to it, then the named folders in key order.
     */
    private void showFolders(List<MediaItem> items) {
        Map<String, MediaFolderData> folders = new TreeMap<>();
        MediaFolderData cameraFolder = new MediaFolderData(getString(R.string.gallery_camera_folder));
        cameraFolder.isCameraFolder = true;
        MediaFolderData allFolder = createAllFolder(getContext());
        addItemsToFolders(items, folders, allFolder, cameraFolder);
        List<MediaFolderData> folderList = new ArrayList<>();
        if (allFolder.totalCount > 0) {
            folderList.add(allFolder);
        }
        // Camera's id set starts empty, so it is non-empty only if an item went there.
        if (cameraFolder.bucketIds != null && cameraFolder.bucketIds.size() > 0) {
            folderList.add(cameraFolder);
        }
        folderList.addAll(folders.values());
        adapter.setData(folderList);
    }

    private void addItemsToFolders(List<MediaItem> items, Map<String, MediaFolderData> folders, MediaFolderData allFolder, MediaFolderData folderData) {
        for (MediaItem item : items) {
            addItemToFolders(item, folders, allFolder, folderData);
        }
    }

    /**
     * Keeps the first min(length, columnCount) slots sorted by dateAdded, newest first, and drops
     * the oldest when full. Example with columnCount 4: [A(10), B(5), null, null] plus C(7) passes
     * A, then at B shifts slots right to [A, B, B, null] and writes C at 1, giving [A, C, B,
     * null]. An item whose date equals an existing one goes after it.
     */
    private void insertTopItem(MediaItem [] thumb, MediaItem media) {
        for (int i = 0; i < Math.min(thumb.length, columnCount); i++) {
            if (thumb[i] == null) {
                thumb[i] = media;
                break;
            }
            if (thumb[i].getDateAdded() < media.getDateAdded()) {
                // Shifts limit - 1 - i entries one place right; the entry in the last slot falls
                // off.
                System.arraycopy(thumb, i, thumb, i + 1, Math.min(thumb.length, columnCount) - 1 - i);
                thumb[i] = media;
                break;
            }
        }
    }
    /**
     * Called by GalleryLoaderFragment with each finished, filtered load.
     */
    @Override
    protected void showItems(List<MediaItem> items) {
        showFolders(items);
    }

    @DrawableRes
    protected int getHomeIndicatorRes() {
        return R.drawable.ic_ab_close;
    }

    /**
     * Sets the close icon and title and turns off the activity's selection mode each time the
     * folder list resumes.
     */
    protected void setupActionBar() {
        ((AppCompatActivity)getLifecycleActivity()).getSupportActionBar().setHomeAsUpIndicator(getHomeIndicatorRes());
        ((AppCompatActivity)getLifecycleActivity()).getSupportActionBar().setTitle(R.string.gallery_folders_title);
        ((GalleryActivity)getLifecycleActivity()).setSelectionMode(false);
    }

    @Override
    protected int getItemSize() {
        return getResources().getDimensionPixelSize(R.dimen.gallery_folder_item_size);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at once, because the fragment needs the activity as GalleryActivity for clicks and
        // selection.
        if (!(activity instanceof GalleryActivity)) {
            throw new IllegalStateException(activity + " must extends GalleryActivity");
        }
        folderListener = (GalleryActivity) activity;
        selectionListener = (GalleryActivity) activity;
        // Must run before onCreateView, which inflates fragmentLayoutRes and builds the adapter
        // from columnCount.
        readStyleAttributes();
    }

    private void readStyleAttributes() {
        TypedArray a = null;
        try {
            // Attributes come from the theme alone, with no attribute set, and each layout falls
            // back to a bundled default.
            a = getLifecycleActivity().getTheme().obtainStyledAttributes(null, R.styleable.GalleryFoldersFragment, 0, 0);
            fragmentLayoutRes = a.getResourceId(R.styleable.GalleryFoldersFragment_fragmentLayout, R.layout.gallery_folders);
            oneItemLayoutRes = a.getResourceId(R.styleable.GalleryFoldersFragment_oneItemLayout, R.layout.gallery_folder_item_one);
            twoItemLayoutRes = a.getResourceId(R.styleable.GalleryFoldersFragment_twoItemLayout, R.layout.gallery_folder_item_two);
            threeItemLayoutRes = a.getResourceId(R.styleable.GalleryFoldersFragment_threeItemLayout, R.layout.gallery_folder_item_three);
            fourItemLayoutRes = a.getResourceId(R.styleable.GalleryFoldersFragment_fourItemLayout, R.layout.gallery_folder_item_four);
            columnCount = Math.max(1, a.getInteger(R.styleable.GalleryFoldersFragment_columnCount,4));
        } finally {
            if (a != null) {
                // The TypedArray is recycled even if a read throws.
                a.recycle();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Restores the params stored by createArguments; filterByMediaType uses them.
        params = (GalleryParams) getArguments().getSerializable("GALLERY_SHOW_EXTRA_PARAMS");
        View view = inflater.inflate(fragmentLayoutRes, container, false);
        setRecyclerView((RecyclerView)view.findViewById(R.id.folders));
        adapter = new FoldersAdapter(getLifecycleActivity());
        // RecyclerView allows this only before the adapter has observers, so it must come before
        // setAdapter.
        adapter.setHasStableIds(true);
        emptyView = view.findViewById(R.id.empty_view);
        // The grid uses getColumnCount(), not the columnCount style attribute; the attribute only
        // limits thumbnails per tile.
        GridLayoutManager layout = new GridLayoutManager(getLifecycleActivity(), getColumnCount());
        layout.setOrientation(RecyclerView.VERTICAL);
        browserHelper = new BaseBrowser.BrowserHelper(layout, adapter);
        getRecyclerView().setLayoutManager(layout);
        addDecorations(getRecyclerView(), layout, adapter);
        getRecyclerView().setAdapter(adapter);
        // The activity must also be a BaseBrowser, which supplies the scroll tracker.
        ToolbarScrollHelper.Tracker tracker = ((BaseBrowser) getLifecycleActivity()).getScrollTracker();
        getRecyclerView().setOnScrollListener(new ToolbarScroll.ScrollListener(getLifecycleActivity(), tracker));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Unregisters the helper from the scroll tracker while paused; onResume registers it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        ((BaseBrowser) getLifecycleActivity()).getScrollTracker().unregister(getBrowserHelper());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getLifecycleActivity() != null) {
            setupActionBar();
        }
        ((BaseBrowser) getLifecycleActivity()).getScrollTracker().register(getBrowserHelper());
    }

    /**
     * No id filter: null makes GalleryLoaderFragment use loader id 0 and load all media.
     */
    @Override
    protected Collection<Long> getSelectedIds() {
        return null;
    }

    @Override
    protected View getEmptyView() {
        return emptyView;
    }

    @Override
    public void onBackClicked() {
    }
}
