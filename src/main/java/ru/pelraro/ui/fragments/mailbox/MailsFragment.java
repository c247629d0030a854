/*
 * Adds to the snackbar base fragment a folder list that can be swapped for a search of the
 * account. The base class builds the list through createFolderController. This class picks a
 * search controller or a folder controller there and links the adapter's quick actions, an items
 * listener and banner clicks to itself. It also keeps the list view for the empty-state check. The
 * search lives in three fields: the search itself, the folder it started from and the toolbar
 * item. showSearch and reloadAds change them and rebuild the controller. The host, taken on
 * attach, gets the folder's unread count, and it reads the list's position, offset and emptiness.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.my.mail.R;

import java.io.Serializable;

import ru.pelraro.config.ConfigLocator;
import ru.pelraro.data.entities.AdLocation;
import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.data.entities.MailboxSearch;
import ru.pelraro.logic.folders.FolderController;
import ru.pelraro.logic.folders.FolderMailList;
import ru.pelraro.logic.folders.controllers.MailFolderController;
import ru.pelraro.logic.folders.controllers.SearchController;
import ru.pelraro.logic.search.SearchAvailability;
import ru.pelraro.snackbar.SnackbarParams;
import ru.pelraro.ui.fragments.adapter.BannersAdapter;
import ru.pelraro.ui.fragments.mailbox.listview.MailboxListFactory;
import ru.pelraro.ui.fragments.mailbox.listview.MailboxListView;
import ru.pelraro.ui.fragments.view.toolbar.theme.ToolbarTheme;
import ru.pelraro.ui.fragments.view.toolbar.theme.ToolbarThemeProvider;
import ru.pelraro.utils.Locator;
import ru.pelraro.utils.TypeCasts;

/**
 * The mail list of the portal's mail app: the messages of the current folder with the folder's
 * banners. The portal host creates it by class name and shows it; the host reaches its snackbars
 * through it (it is the host's SnackbarHost while shown) and asks it where its list stands.
 */
public class MailsFragment extends AbstractSnackbarFragment {

    /**
     * Non-null only between onAttach and onDetach, which is why showFolder checks it.
     */
    private MailsFragmentHost host;

    public MailsFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = TypeCasts.cast(context, MailsFragmentHost.class);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a detached fragment no longer holds on to its host.
        host = null;
    }

    @Override
    public boolean showSnackbar(SnackbarParams params) {
        return addSnackbar(params);
    }

    @Override
    public void hideSnackbar(SnackbarParams params) {
        dismissSnackbar(params);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.mails_fragment;
    }

    /**
     * The data manager tells its folder changes here (the base class's reload listener): when the
     * selected folder is not the list's (the one searched from, while a search is shown), the search
     * ends and the list's controller is made anew for it and the title shows it.
     */
    @Override
    protected void reloadAds() {
        super.reloadAds();
        // The folder the list belongs to is the folder the search started from while searching,
        // and otherwise the controller's container id. The cast holds for controllers made by
        // createFolderController, which always makes a FolderMailList.
        Object listFolder = search != null ? searchFolderId : ((FolderMailList<?>) getFolderController()).getContainerId();
        // Compared as boxed values, so an id of another type never matches. Example: the list
        // shows folder 0 and the user selects folder 5, so the search ends and the controller is
        // rebuilt for folder 5. Without a view nothing is rebuilt.
        if (getView() != null && !Long.valueOf(getFolderId()).equals(listFolder)) {
            // The search is cleared before the collapse. Collapsing fires
            // onMenuItemActionCollapse, whose showSearch(null) then returns early, so the
            // controller is rebuilt only once, here.
            search = null;
            if (searchItem != null) {
                searchItem.collapseActionView();
            }
            // The controller is rebuilt for the selected folder, and the counters are then updated
            // for it.
            recreateController();
            updateCounters();
        }
    }

    /** Pulling the list down refreshes the folder; the edit mode's actions are in the options menu. */
    @Override
    public void onViewCreated(View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setHasOptionsMenu makes the framework call onCreateOptionsMenu, which adds the search.
        setupRefreshListener();
        setHasOptionsMenu(true);
    }

    /**
     * Out of edit mode, while the account can search (the main screen's search), the toolbar
     * offers the search of the account's mails: a submitted text shows the matching mails in
     * place of the folder's, closing the search shows the folder again.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // No search item is added in edit mode or while search is unavailable for the account.
        if (isEditMode() || !SearchAvailability.from(requireContext()).isEnabled()) {
            return;
        }
        MenuItem item = menu.add(Menu.NONE, R.id.action_search, Menu.NONE, R.string.mailsfrag_search);
        // Kept so reloadAds can collapse the search when the folder changes.
        searchItem = item;
        // The search field takes its look from the AppCompat theme, which the screen may lack.
        SearchView searchView = new SearchView(new ContextThemeWrapper(requireContext(), R.style.Theme_AppCompat_Light));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                showSearch(new MailboxSearch(query));
                // Returning true marks the submit as handled, so SearchView does not run its
                // default action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone changes nothing; the list changes only on submit.
                return false;
            }
        });
        item.setActionView(searchView);
        // IF_ROOM together with COLLAPSE_ACTION_VIEW shows an icon that expands into the field.
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                // Returning true lets the field expand.
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                // Closing the search shows the folder again; returning true lets the item
                // collapse.
                showSearch(null);
                return true;
            }
        });
    }

    /** The list shows the search's mails, or the folder's when {@code newSearch} is null. */
    private void showSearch(MailboxSearch newSearch) {
        // Closing when no search is shown does nothing. A new search, even with the same text,
        // always rebuilds the list.
        if (newSearch == null && search == null) {
            return;
        }
        search = newSearch;
        // The folder is recorded on every change, including a close, after which reloadAds no
        // longer reads it.
        searchFolderId = getFolderId();
        // Without a view only the fields change; createFolderController reads them when a
        // controller is next made.
        if (getView() != null) {
            recreateController();
        }
    }

    @Override
    protected boolean supportsEditMode() {
        return true;
    }

    /** The folder's name is the title; its unread count goes to the host's counter. */
    @Override
    protected void showFolder(MailBoxFolder folder) {
        configureActionBar(folder.getName());
        if (host != null) {
            // The unread count reaches the host only while one is attached.
            host.updateCounter(folder.getUnreadMessagesCount());
        }
    }

    /** In edit mode the title tells how many of the folder's messages are selected. */
    @Override
    public String formatTitle(int totalCount, int selectedCount) {
        // Example: 3 selected out of 20 formats the string with 3 first and then 20.
        return getString(R.string.ads_mails_selected_title, selectedCount, totalCount);
    }

    @Override
    protected String getAnalyticsFolder() {
        // Both the analytics folder and the advertising location come from the current folder id,
        // even while a search is shown.
        return MailBoxFolder.getStatisticName(getFolderId());
    }

    @Override
    protected AdLocation getAdLocation() {
        return AdLocation.forFolder(getFolderId());
    }

    /** The host has shown the list (again): its banners are loaded anew. */
    public void onShownInPortal() {
        // Goes through reloadAds, so showing the list again also checks the folder and may end a
        // search and rebuild the list.
        reloadAds();
    }

    private LinearLayoutManager getListLayoutManager() {
        RecyclerView list = getRecyclerView();
        // The cast assumes the list has a LinearLayoutManager.
        return list == null ? null : (LinearLayoutManager) list.getLayoutManager();
    }

    /** The adapter position of the first row on screen; 0 before the list is shown. */
    public int getListPosition() {
        LinearLayoutManager layoutManager = getListLayoutManager();
        if (layoutManager == null) {
            return 0;
        }
        // findFirstVisibleItemPosition gives -1 when no row is laid out, and max turns that into
        // 0.
        return Math.max(layoutManager.findFirstVisibleItemPosition(), 0);
    }

    /** How far the first row on screen is scrolled past the list's top, in pixels (0 or negative). */
    public int getListOffset() {
        LinearLayoutManager layoutManager = getListLayoutManager();
        if (layoutManager == null) {
            return 0;
        }
        // With no visible row the position is -1, findViewByPosition gives null, and the offset is
        // 0.
        View first = layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition());
        // Example: with a top padding of 8 and the first row's top at -40, the offset is -48.
        return first == null ? 0 : first.getTop() - getRecyclerView().getPaddingTop();
    }

    /** No rows on the list, or its empty folder's placeholder on it. */
    public boolean isListEmpty() {
        RecyclerView list = getRecyclerView();
        // A placeholder row makes the item count nonzero, so the list view's state is checked as
        // well. && binds before ||, so that check applies only when listView is set.
        return list == null || list.getAdapter() == null || list.getAdapter().getItemCount() == 0
                || listView != null && listView.getState() == MailListStateManager.State.EMPTY;
    }

    public boolean isInEditMode() {
        return isEditMode();
    }

    /** A message opened from the list has loaded: the list marks it as the open one. */
    public void onMessageLoaded(MailViewFragment.GetMessageEvent event) {
        // The header is handed to the base class as pending, and the list marks that mail once it
        // can.
        setPendingHeaderInfo(event.getHeaderInfo());
    }

    /**
     * The controller of the folder's mails: the list shows them with the folder's banners, whose
     * close buttons and taps this fragment handles, as it handles the rows' quick actions. The app's list factory makes the list's view,
     * which shows the folder's placeholder while the folder is empty.
     */
    @Override
    protected FolderController<?> createFolderController() {
        FragmentActivity activity = requireActivity();
        MailboxListFactory listFactory = Locator.from(activity).locate(MailboxListFactory.class);
        // The factory is attached to the activity before either controller is built from it.
        listFactory.attachToActivity(activity);
        // The threading setting matters only for the folder branch.
        boolean threaded = ConfigLocator.from(activity).getConfiguration().getMailListConfig().isEnabled();
        FolderMailList<?> controller;
        // A search gets a SearchController with no folder, and the search takes the place of the
        // folder id as the container. Every other argument matches the folder branch.
        if (search != null) {
            controller = new FolderMailList<>(activity, getSwipeRefreshLayout(),
                    items -> getMessagesAdapter().setMailMessages(items), null, this, this,
                    new MessagesDelegate(this), null, search, this, getPlatesController(),
                    new SearchController(search, listFactory), getSnippetsManager());
        } else {
            // The folder is built from its id alone for the folder kind's controller.
            MailBoxFolder folder = new MailBoxFolder(null, getFolderId());
            MailFolderController folderKind = new MailFolderController(listFactory, folder, threaded, null);
            controller = new FolderMailList<Serializable>(activity, getSwipeRefreshLayout(),
                    items -> getMessagesAdapter().setMailMessages(items), null, this, this,
                    new MessagesDelegate(this), folder, getFolderId(), this, getPlatesController(), folderKind, getSnippetsManager());
        }
        // Kept so isListEmpty can read the state of the list view.
        listView = (MailboxListView) controller.getListView();
        // The quick actions of each row are created by this fragment's action listener factory.
        controller.getAdapter().setMailboxHandler(getActionListenerFactory());
        controller.addItemsListener(new ListItemsListener());
        BannersAdapter bannersAdapter = controller.getBannersAdapterWrapper().getBannersAdapter();
        // The banners' close buttons and taps both come back to this fragment.
        bannersAdapter.setBannerClickListenerFactory(this);
        bannersAdapter.setItemClickListener(new BannerItemClickListener());
        return controller;
    }

    /**
     * The folder's items count goes to the banner statistics; the first load of the list stops its
     * load timer. The list loads again when its mails or the stored folders change: the counters
     * show the folder's unread count anew.
     */
    private class ListItemsListener extends BaseMessagesControllerListener {
        @Override
        public void onItemsRefreshed() {
            // Runs on every refresh: the load timer's stop is called each time, and the counters
            // are updated.
            MailsPerformanceTracker.from(requireContext()).getListLoadTimer().stop();
            updateCounters();
        }
    }

    /** The search whose mails the list shows in place of the folder's; null while it shows the folder. */
    private MailboxSearch search;

    /** The folder shown when the search began. */
    private long searchFolderId;

    /** The toolbar's search, while the toolbar offers it. */
    private MenuItem searchItem;

    /** The list's view: it shows the folder's mails, or its placeholder while the folder is empty. */
    private MailboxListView listView;

    @Override
    protected ToolbarThemeProvider getStyleProvider() {
        // The same static theme instance is returned every time.
        return () -> TOOLBAR_THEME;
    }

    private static final ToolbarTheme TOOLBAR_THEME = new MailsToolbarTheme();

    /** The mail list's toolbar: the navigation (drawer) icon, light or dark tint, the folder logo. */
    private static class MailsToolbarTheme implements ToolbarTheme {
        /**
         * ARGB colours, both fully opaque: grey for a light toolbar and white for a dark one.
         */
        private static final int ICON_TINT_LIGHT = 0xFF757575;
        private static final int ICON_TINT_DARK = 0xFFFFFFFF;

        @Override
        public int getNavigationIcon() {
            return R.drawable.ads_ic_mails_navigation;
        }

        @Override
        public int getIconTint(boolean dark) {
            return dark ? ICON_TINT_DARK : ICON_TINT_LIGHT;
        }

        @Override
        public Drawable getLogo(Fragment fragment) {
            // AppCompatResources loads the logo anew on each call, and it also handles vector
            // drawables on older platforms.
            return AppCompatResources.getDrawable(fragment.requireContext(), R.drawable.ads_folder_logo);
        }
    }
}
