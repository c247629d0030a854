/*
 * Hosts the gallery's screens in one container. It starts with the folder list and pushes a
 * folder's media list onto the back stack when a folder result arrives. The selection lives here
 * in one insertion-ordered set that every screen reads and writes through setSelected, isSelected
 * and getSelectedItems. ModeController.update, reached through refreshState, retitles the screen
 * with the count and invalidates the menu so onPrepareOptionsMenu re-decides the attach action.
 * Back and up are handed to the current screen, and attach packs the selection into the result and
 * finishes.
 */
package ru.pelraro.filemanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.my.mail.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

import ru.pelraro.filemanager.loader.ThumbnailLoaderFactory;
import ru.pelraro.filemanager.source.FileSource;
import ru.pelraro.imageloader.cache.ImageCache;

/**
 * The device's gallery: its folders of images and videos, then a folder's files to select. Attach
 * hands the chosen files back as "EXT_FILE_SET" (their paths) and "EXT_FILE_SET_SIZE" (their sizes);
 * "EXT_SELECTION_COUNT" 1 allows one file, and "GALLERY_SHOW_EXTRA_PARAMS" says which kinds show.
 */
public class GalleryActivity extends BaseBrowser implements ResultCallback2<GalleryFoldersFragment.MediaFolderData> {

    private static final int MENU_ATTACH = Menu.FIRST;

    /**
     * Insertion order makes the result list paths in pick order. Equality is by id, so picking the
     * same file twice keeps a single entry.
     */
    private final LinkedHashSet<SelectedFileInfo> selected = new LinkedHashSet<>();
    private final List<GalleryBaseFragment> fragments = new ArrayList<>();
    /**
     * FileSource declares no members, so this empty implementation is what getFileSource hands
     * out.
     */
    private final FileSource fileSource = new FileSource() {
    };
    private final ModeController modeController = new ModeController();
    /**
     * Set by the screen on display through setCurrentFragment. Back presses and the params of a
     * newly opened folder come from it.
     */
    private GalleryBaseFragment currentFragment;
    private View.OnClickListener navigationClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // This runs only on a first start. After recreation the fragment manager restores the
        // screens itself, and showing the root again would replace the restored screen with a
        // fresh folder list.
        if (savedInstanceState == null) {
            showFragment(createRootFragment((GalleryBaseFragment.GalleryParams) getIntent().getSerializableExtra("GALLERY_SHOW_EXTRA_PARAMS")), false);
        }
    }

    public GalleryBaseFragment createRootFragment(GalleryBaseFragment.GalleryParams params) {
        // Without params in the intent, a default GalleryParams(true, true) is used.
        return GalleryFoldersFragment.newInstance(params == null ? new GalleryBaseFragment.GalleryParams(true, true) : params);
    }

    public void showFragment(Fragment fragment, boolean addToBackStack) {
        FragmentManager manager = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction().replace(R.id.gallery_container, fragment);
        // Callers here push only the media screen, so back from it pops to the folder list. The
        // root is not added, so there is nothing below it to pop.
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /** A folder was chosen: its files show. */
    @Override
    public void onResult(GalleryFoldersFragment.MediaFolderData folder) {
        GalleryMediaFragment fragment = new GalleryMediaFragment();
        fragment.setFolder(folder.toFolderData());
        // The current screen's params carry over to the media screen. With no current screen, null
        // is passed instead.
        fragment.setArguments(GalleryFoldersFragment.createArguments(currentFragment == null ? null : currentFragment.params));
        showFragment(fragment, true);
    }

    public ModeController getModeController() {
        return modeController;
    }

    public ImageCache getImageCache() {
        // The cache is static in ThumbnailLoaderFactory, so it outlives this activity and is
        // shared by every gallery screen in the process.
        return ThumbnailLoaderFactory.getCache();
    }

    public FileSource getFileSource() {
        return fileSource;
    }

    public void registerFragment(GalleryBaseFragment fragment) {
        fragments.add(fragment);
    }

    public void unregisterFragment(GalleryBaseFragment fragment) {
        fragments.remove(fragment);
    }

    public void setCurrentFragment(GalleryBaseFragment fragment) {
        currentFragment = fragment;
    }

    /** The grid's room above its first row and below its last. */
    public int getGridTopOffset() {
        return 0;
    }

    public int getGridBottomOffset() {
        return 0;
    }

    @Override
    public boolean isMultiSelect() {
        // Multi-select holds unless the caller asked for exactly one file. A missing extra
        // defaults to Integer.MAX_VALUE, so no extra, 0 or 5 all allow many.
        return getIntent().getIntExtra("EXT_SELECTION_COUNT", Integer.MAX_VALUE) != 1;
    }

    public List<SelectedFileInfo> getSelectedFiles() {
        // Returns a copy in pick order, so callers cannot change the selection through the list.
        return new ArrayList<>(selected);
    }

    @Override
    public void setSelected(SelectedFileInfo item, boolean isSelected) {
        if (!isSelected) {
            selected.remove(item);
        } else {
            // In single-select mode the set is cleared first, so it never holds more than one
            // entry. Picking B after A leaves only B.
            if (!isMultiSelect()) {
                selected.clear();
            }
            selected.add(item);
        }
    }

    @Override
    public List<SelectedFileInfo> getSelectedItems() {
        return getSelectedFiles();
    }

    @Override
    public void clearSelection() {
        selected.clear();
    }

    @Override
    public boolean isSelected(SelectedFileInfo item) {
        return selected.contains(item);
    }

    @Override
    public void setNavigationClickListener(View.OnClickListener listener) {
        navigationClickListener = listener;
    }

    @Override
    public void refreshState() {
        modeController.update();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item is added once. Whether it shows is decided in onPrepareOptionsMenu each time
        // the menu is invalidated.
        menu.add(Menu.NONE, MENU_ATTACH, Menu.NONE, R.string.file_picker_attach).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Attach shows only while the selection was non-empty at the last menu refresh.
        menu.findItem(MENU_ATTACH).setVisible(!selected.isEmpty());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_ATTACH) {
            finishWithSelection();
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            // Up goes to the listener set by the current screen. With none set, it is still
            // consumed, so the activity does not finish on up.
            if (navigationClickListener != null) {
                navigationClickListener.onClick(null);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The screen decides what back means, such as leaving the media list. The activity's own
        // back handling runs only when no screen is current.
        if (currentFragment != null) {
            currentFragment.navigateBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Builds the result: the paths as an ordered set and a path-to-size map. Both go out as
     * serializable extras with RESULT_OK before the activity closes.
     */
    private void finishWithSelection() {
        LinkedHashSet<String> paths = new LinkedHashSet<>();
        HashMap<String, Long> sizes = new HashMap<>();
        for (SelectedFileInfo file : selected) {
            paths.add(file.getFilePath());
            sizes.put(file.getFilePath(), file.getSize());
        }
        setResult(Activity.RESULT_OK, new Intent().putExtra("EXT_FILE_SET", paths).putExtra("EXT_FILE_SET_SIZE", sizes));
        finish();
    }

    /** The title and the attach action follow the selection. */
    public class ModeController {
        public void update() {
            // The title changes only in selection mode with something picked. Otherwise it keeps
            // its last text, but the menu is refreshed either way.
            if (isSelectionMode() && !selected.isEmpty()) {
                // The plural is chosen and formatted with the count, and then any comma in the
                // formatted text is dropped.
                setTitle(getResources().getQuantityString(R.plurals.selected_file_plural, selected.size(), selected.size()).replace(",", ""));
            }
            invalidateOptionsMenu();
        }
    }
}
