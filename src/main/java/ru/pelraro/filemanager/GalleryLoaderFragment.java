/*
 * Base fragment that loads the media list through the activity's LoaderManager and hands it to
 * subclasses. onActivityCreated restarts a MediaItemLoader whose id and id filter come from
 * getSelectedIds. When a load finishes, items are filtered by the params' image and video flags,
 * selected files that no longer exist are deselected, showItems receives the list, and the empty
 * view is toggled. Subclasses supply showItems and getSelectedIds, and may override getEmptyView
 * and clearItems.
 */
package ru.pelraro.filemanager;

import android.os.Bundle;
import android.view.View;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import ru.pelraro.filemanager.loader.MediaItemLoader;
import ru.pelraro.filemanager.model.MediaFilter;
import ru.pelraro.filemanager.model.MediaItem;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;

@LogConfig(logLevel = Level.D, logTag = "GalleryLoaderFragment")
public abstract class GalleryLoaderFragment extends GalleryBaseFragment implements LoaderManager.LoaderCallbacks<List<MediaItem>> {
    private final Log log2 = Log.getLog(GalleryLoaderFragment.class);
    /**
     * True when the last finished load still had items after filtering.
     */
    private boolean hasItems = false;

    /**
     * Destroys the loader when the activity is finishing, or, outside a configuration change, when
     * the loader id is not 0.
     */
    private boolean shouldDestroyLoader() {
        return getLifecycleActivity().isFinishing() || (!getLifecycleActivity().isChangingConfigurations() && getLoaderId() !=0);
    }

    /**
     * Deselects every selected file that is missing on disk; the activity must implement
     * SelectionController.
     */
    private void removeMissingFiles() {
        if (getLifecycleActivity() != null) {
            SelectionController<SelectedFileInfo> controller = (SelectionController<SelectedFileInfo>) getLifecycleActivity();
            boolean removed = false;
            // Iterates over a copy because setSelected changes the selection during the loop.
            for (SelectedFileInfo fileInfo : new ArrayList<>(controller.getSelectedItems())) {
                File file = new File(fileInfo.getFilePath());
                if (!file.exists()) {
                    removed = true;
                    controller.setSelected(fileInfo, false);
                }
            }
            // The state refresh runs once, and only if something was removed.
            if(removed) {
                controller.refreshState();
            }
        }
    }

    private static class IdArrayProvider implements MediaFilter.IdProvider {

        private Long[] ids;

        IdArrayProvider(Collection<Long> ids) {
            this.ids = ids.toArray(new Long[ids.size()]);
        }
        @Override
        public Long[] getIds() {
            return ids;
        }
    }
    /**
     * Returns no filter for a null or empty id collection, so the loader is not limited by ids.
     */
    private MediaFilter.IdProvider createIdFilter() {
        if (getSelectedIds() == null || getSelectedIds().isEmpty()) {
            return null;
        }
        return new IdArrayProvider(getSelectedIds());
    }

    /**
     * The same collection contents give the same id, so a given selection reuses its loader slot;
     * a null collection maps to 0.
     */
    private int getLoaderId() {
        return getSelectedIds() == null ? 0 :getSelectedIds().hashCode();
    }
    @Override
    public void onLoadFinished(Loader<List<MediaItem>> loader, List<MediaItem> items) {
        log2.d("onLoadFinished: " + loader.getId());
        // Filtering comes first so hasItems and the empty view reflect only the media types that
        // are shown.
        filterByMediaType(items);
        hasItems = !items.isEmpty();
        // Runs before showItems so that selection counts built there cover only existing files.
        removeMissingFiles();
        showItems(items);
        setEmptyVisibility(hasItems ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        startLoader();
    }

    @Override
    public Loader<List<MediaItem>> onCreateLoader(int id, Bundle args) {
        return new MediaItemLoader(getContext(), getFileSource(), createIdFilter());
    }

    @Override
    public void onDestroy() {
        if (shouldDestroyLoader()) {
            getLifecycleActivity().getSupportLoaderManager().destroyLoader(getLoaderId());
        }
        super.onDestroy();
    }

    @Override
    public void onLoaderReset(Loader<List<MediaItem>> loader) {
        log2.d("onLoadReset: " + loader.getId());
        clearItems();
    }

    protected void setEmptyVisibility(int visibility) {
        if (getEmptyView() != null) {
            getEmptyView().setVisibility(visibility);
        }
    }

    /**
     * Removes items in place through the iterator: items with video info count as video, all
     * others as images. Null params keep everything.
     */
    protected void filterByMediaType(List<MediaItem> items) {
        if (params == null) {
            return;
        }
        for (Iterator<MediaItem> iter = items.iterator(); iter.hasNext(); ) {
            MediaItem item = iter.next();
            if (item.getVideoInfo() != null && !params.isShowVideo()) {
                iter.remove();
            } else if (item.getVideoInfo() == null && !params.isShowImages()) {
                iter.remove();
            }
        }
    }

    protected View getEmptyView() {
        return null;
    }

    protected boolean hasLoadedItems() {
        return hasItems;
    }

    protected void startLoader() {
        getLifecycleActivity().getSupportLoaderManager();
        LoaderManager.enableDebugLogging(false);
        // restartLoader drops any loader under this id and starts a new one, so each call reloads.
        getLifecycleActivity().getSupportLoaderManager().restartLoader(getLoaderId(), null, this);
    }

    protected void clearItems() {}

    protected abstract void showItems(List<MediaItem> items);

    protected abstract Collection<Long> getSelectedIds();
}
