/*
 * Adapts a list of mail items to a RecyclerView, tracks which items are selected by id, and picks
 * row layouts from the avatar and snippet appearance settings. Items arrive through
 * setMailMessages or restored saved state, which drop items without an id and prune selections for
 * items no longer listed. Selection lives in a StateList keyed by id string with a running count,
 * and changes report the previous and new counts to the OnMailItemSelectedListener. Each view type
 * number gets a ViewTypeHandle, built on first request from the current view mode and cached; that
 * handle inflates, creates, binds and releases the rows. Registering an observer subscribes to
 * preference changes, and unregistering unsubscribes.
 */
package ru.pelraro.ui.fragments.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.RecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.my.mail.R;

import ru.pelraro.analytics.MailAppDependencies;
import ru.pelraro.imageloader.ImageLoaderProvider;
import ru.pelraro.logic.content.ItemCountVisitor;
import ru.pelraro.logic.content.ListItem;
import ru.pelraro.logic.content.OnMailItemSelectedListener;
import ru.pelraro.logic.content.OnMailItemSelectedListener.SelectionChangedReason;
import ru.pelraro.logic.folders.FolderChangeListener;
import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.ui.fragments.adapter.holders.ItemContent;
import ru.pelraro.ui.fragments.adapter.holders.MailItemHolder;
import ru.pelraro.ui.fragments.adapter.holders.SelectableHolder;
import ru.pelraro.ui.fragments.adapter.mailholders.viewtype.ViewTypeHandle;
import ru.pelraro.ui.fragments.mailbox.MailboxContext;
import ru.pelraro.ui.fragments.settings.BaseSettingsActivity;
import ru.pelraro.ui.fragments.view.quickactions.QuickActionView;
import ru.pelraro.ui.fragments.view.quickactions.QuickActionsModel;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.util.reporter.AnalyticsAction;
import ru.pelraro.util.reporter.AnalyticsParams;
import ru.pelraro.utils.Locator;

/**
 * Subclasses supply the view type per position, the four handle factories, the inner holder, the
 * header filter and the choice between the selectable and plain binding; this class owns the item
 * list, the selection state and the view-type cache.
 */
@LogConfig(logTag = "BaseMailMessagesAdapter", logLevel = Level.V)
@SuppressLint("FieldGetter")
public abstract class BaseMailMessagesAdapter<T extends ItemContent.ItemViewHolder> extends QuickActionsModel<MailItemHolder> implements SelectionAdapter.SelectionCounter, FolderChangeListener,
        StatefulMailsAdapter {

    /**
     * Serializable selection record: a sorted map from item id string to entry, plus mSelected,
     * the number of entries whose flag is true, kept in step by select, remove and clear.
     */
    public static class StateList implements Serializable {
        private static final long serialVersionUID = 4266066081849642002L;
        private final TreeMap<String, SelectionEntry> mStateMap = new TreeMap<>();
        private int mSelected;

        /**
         * Drops every entry, selected or not, and resets the count to zero together so the two
         * cannot disagree.
         */
        public void clear() {
            mStateMap.clear();
            mSelected = 0;
        }

        public SelectionEntry get(String id) {
            return mStateMap.get(id);
        }

        /**
         * An id with no entry reads as unselected.
         */
        public boolean isSelected(String id) {
            SelectionEntry entry = mStateMap.get(id);
            if (entry == null) {
                return false;
            }
            return entry.selected;
        }

        public int getSelectedCount() {
            return mSelected;
        }

        /**
         * Returns ids whose flag equals the argument, in the TreeMap's ascending key order, so the
         * result is sorted by id string rather than by list position.
         */
        public List<String> collect(final boolean selected) {
            return collectEntries(new EntryMapper<String>() {
                @Override
                public String mapEntry(Map.Entry<String, SelectionEntry> entry) {
                    return entry.getValue().selected == selected ? entry.getKey() : null;
                }
            });
        }

        /**
         * The mapper returns null to skip an entry, so null values are never collected.
         */
        private <T> List<T> collectEntries(EntryMapper<T> mapper) {
            List<T> result = new ArrayList<>();
            for (Map.Entry<String, SelectionEntry> entry : mStateMap.entrySet()) {
                T value = mapper.mapEntry(entry);
                if (value != null) {
                    result.add(value);
                }
            }
            return result;
        }

        /**
         * The count drops by one only when the removed entry was selected; removing an unselected
         * or unknown id leaves it unchanged.
         */
        public SelectionEntry remove(String id) {
            SelectionEntry selectionEntry = mStateMap.remove(id);
            if (selectionEntry != null) {
                mSelected += selectionEntry.selected ? -1 : 0;
            }
            return selectionEntry;
        }

        /**
         * A new entry starts unselected, so the count moves only on a real flip. Example: count 2,
         * select("x", true) for an unknown id gives 3; calling it again leaves 3; select("x",
         * false) gives 2. Deselecting an unknown id still stores an unselected entry.
         */
        public void select(String id, boolean selected) {
            SelectionEntry entry = mStateMap.get(id);
            if (entry == null) {
                entry = new SelectionEntry();
            }
            if (entry.selected != selected) {
                int delta = 1;
                int current = mSelected;
                if (!selected) {
                    delta = -1;
                }
                mSelected = current + delta;
            }
            entry.selected = selected;
            mStateMap.put(id, entry);
        }

        private interface EntryMapper<T> {
            T mapEntry(Map.Entry<String, SelectionEntry> entry);
        }
    }

    /**
     * The selected flag defaults to false, which select relies on when it creates an entry.
     */
    static class SelectionEntry implements Serializable {
        private static final long serialVersionUID = -5445174656769432568L;
        boolean selected;

        SelectionEntry() {
        }
    }

    /**
     * Predicate over list items; the adapter only asks whether any item passes, to decide if a
     * selection change needs a full refresh.
     */
    public interface ItemFilter<T> {
        boolean test(T t);
    }

    /**
     * Default filter: no item passes, so notifyIfSelectionChanged never refreshes until
     * setHeaderInfo installs a real filter.
     */
    protected static class RejectAllFilter<T> implements ItemFilter<T> {
        @Override
        public boolean test(T item) {
            return false;
        }
    }

    /**
     * Cache of row handles keyed by the view type number from getMailViewType; entries are added
     * in ensureViewHolderType and never removed or replaced.
     */
    private final SparseArray<ViewTypeHandle> viewTypeHolders = new SparseArray<>();
    private final LayoutInflater inflater;
    private final Context context;
    private final OnMailItemSelectedListener selectionListener;
    /**
     * True while the list is in multi-select; set by restoreSelection and setAllSelected, and
     * cleared when the selected count falls from non-zero to zero.
     */
    private boolean selectionMode;
    private boolean selectAllAllowed;
    private static final Log LOG = Log.getLog(BaseMailMessagesAdapter.class);
    private static final String STATE_MAIL_ITEMS = "mails_adapter_items";

    private List<ListItem<?>> mailItems = new ArrayList<>();
    /**
     * Last loading state seen by onLoadingStateChanged; applySelectionState also forces it to
     * true.
     */
    private boolean loadingMore;
    private StateList selectionState;
    /**
     * Starts as the reject-all filter, so nothing matches before header info is set.
     */
    private ItemFilter<ListItem<?>> itemFilter = new RejectAllFilter<>();
    private ImageLoaderProvider imageLoader;
    /**
     * Two bits from updateViewMode, giving 0 to 3; ensureViewHolderType and the mode queries read
     * it.
     */
    private int viewMode;
    private MailboxContext mailboxHandler;

    /**
     * Replaces the list with an empty one and refreshes; selection state is left as it is.
     */
    public void clear() {
        LOG.d("clear");
        mailItems = null;
        mailItems = new ArrayList<>();
        notifyDataSetChanged();
    }

    public MailboxContext getMailboxHandler() {
        return mailboxHandler;
    }

    public void setMailboxHandler(MailboxContext mailboxHandler) {
        this.mailboxHandler = mailboxHandler;
    }

    /**
     * Stable ids are turned on, so RecyclerView identifies rows by getItemId, which is the item's
     * generated id.
     */
    public BaseMailMessagesAdapter(Context context, OnMailItemSelectedListener listener) {
        super(context);
        this.context = context;
        selectionListener = listener;
        inflater = LayoutInflater.from(context);
        setHasStableIds(true);
        selectionState = new StateList();
        imageLoader = Locator.from(getContext()).locate(ImageLoaderProvider.class);
    }

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * An out-of-range position is reported to analytics with the position and current count, and
     * then the first item is returned instead.
     */
    public ListItem<?> getItem(int position) {
        ListItem<?> item;
        try {
            item = mailItems.get(position);
        } catch (IndexOutOfBoundsException e) {
            Context appContext = getContext().getApplicationContext();
            AnalyticsAction.create(appContext, "BaseMailMessagesAdapterIndexOutOfBounds")
                    .report("IndexOutOfBoundsException while getting item id",
                            AnalyticsParams.combine(AnalyticsParams.param("position: " + position),
                                    AnalyticsParams.param("Item count: " + getItemCount()),
                                    AnalyticsParams.contextParam(appContext)));
            item = mailItems.get(0);
        }
        return item;
    }

    public ViewTypeHandle getViewTypeHolder(int numberType) {
        return viewTypeHolders.get(numberType);
    }


    /**
     * A null header resets to the reject-all filter; otherwise the subclass builds one. The full
     * refresh lets rows reflect the new filter.
     */
    public final void setHeaderInfo(HeaderInfo headerInfo) {
        if (headerInfo == null) {
            itemFilter = new RejectAllFilter<>();
        } else {
            itemFilter = createItemFilter(headerInfo);
        }
        notifyDataSetChanged();
    }

    private void setSelectionMode(boolean selectionModeValue) {
        this.selectionMode = selectionModeValue;
    }

    /**
     * The handle kind is chosen from the view mode at the moment a view type number is first seen.
     * Example: avatars on and snippets off give mode 1, so createAvatarHolder runs; both on give 3
     * and createAvatarSnippetHolder. A number already cached keeps its handle even if the mode
     * later changes. Modes outside 0 to 3 throw.
     */
    private void ensureViewHolderType(int position, int numberType) {
        if (getViewTypeHolder(numberType) == null) {
            ViewTypeHandle typeHandle;
            switch (getViewMode()) {
                case 0:
                    typeHandle = createPlainHolder(position);
                    break;
                case 1:
                    typeHandle = createAvatarHolder(position);
                    break;
                case 2:
                    typeHandle = createSnippetHolder(position);
                    break;
                case 3:
                    typeHandle = createAvatarSnippetHolder(position);
                    break;
                default:
                    throw new IllegalArgumentException("wrong view type - " + getViewMode());
            }
            viewTypeHolders.put(numberType, typeHandle);
        }
    }

    @Override
    public View createView(ViewGroup parent, int viewType) {
        return inflateItemView(viewType);
    }

    /**
     * Refuses, returning false, when there are no items, so the stored state stays unchanged. On
     * success the listener hears a change from 0 to the new count, and loadingMore is forced to
     * true.
     */
    public boolean applySelectionState(StateList selectionState) {
        if (mailItems == null || mailItems.isEmpty()) {
            return false;
        }
        this.selectionState = selectionState;
        loadingMore = true;
        selectionListener.onSelectionChanged(0, selectionState.mSelected, SelectionChangedReason.UNKNOWN, true);
        return true;
    }

    /**
     * Selection mode is switched on before applying, and stays on even if applying is refused.
     */
    public boolean restoreSelection(StateList selectionState) {
        setSelectionMode(true);
        return applySelectionState(selectionState);
    }

    /**
     * The quick-action key for a row is its stable id.
     */
    @Override
    public Object getKey(int position) {
        return getItemId(position);
    }

    public List<ListItem<?>> getMailItems() {
        return mailItems;
    }

    @Override
    public int getItemCount() {
        return mailItems.size();
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getGeneratedId();
    }

    /**
     * Refreshes only on the first load and only when the loading flag actually flips; otherwise
     * the flag is just recorded.
     */
    @Override
    public void onLoadingStateChanged(boolean loading, boolean firstLoad) {
        boolean updateList = loadingMore != loading;
        if (updateList && firstLoad) {
            notifyDataSetChanged();
        }
        loadingMore = loading;
    }

    /**
     * Creating the handle here means inflateItemView, buildItemViewHolder and the bind and recycle
     * paths can look it up by number without a null check.
     */
    @Override
    public int getItemViewType(int position) {
        int numberType = getMailViewType(position);
        ensureViewHolderType(position, numberType);
        return numberType;
    }

    /**
     * Tells the listener to redraw its selection controls, passing false, whenever the flag is
     * set.
     */
    public void applySelectAllAllowed(boolean selectAllAllowed) {
        this.selectAllAllowed = selectAllAllowed;
        selectionListener.refreshSelectionControls(false);
    }

    public void setSelectAllAllowed(boolean selectAllAllowed) {
        applySelectAllAllowed(selectAllAllowed);
    }

    public boolean isSelectAllAllowed() {
        return selectAllAllowed;
    }

    public void selectItem(ListItem<?> item, boolean selected, boolean updateListener, OnMailItemSelectedListener.SelectionChangedReason reason) {
        selectItemInternal(item, selected, updateListener, true, reason);
    }

    /**
     * Items not in the list (by contains, which uses equals) are ignored entirely. Ids are keyed
     * by their toString value. Dropping from a non-zero count to zero ends selection mode. The
     * listener gets the before and after counts, with a full refresh first when
     * notifyDataSetChanged is true; the filter-based refresh check then runs whether or not the
     * listener was told.
     */
    public void selectItemInternal(ListItem<?> item, boolean selected, boolean updateListener, boolean notifyDataSetChanged, OnMailItemSelectedListener.SelectionChangedReason reason) {
        if (mailItems.contains(item)) {
            int prevSelectCount = selectionState.mSelected;
            selectionState.select(item.getId().toString(), selected);
            int selectCount = selectionState.mSelected;
            if (prevSelectCount != 0 && selectCount == 0 && isSelectionMode()) {
                setSelectionMode(false);
            }
            if (updateListener) {
                if (notifyDataSetChanged) {
                    notifyDataSetChanged();
                    selectionListener.onSelectionChanged(prevSelectCount, selectCount, reason, true);
                } else {
                    selectionListener.onSelectionChanged(prevSelectCount, selectCount, reason, false);
                }
            }
            notifyIfSelectionChanged(prevSelectCount, selectCount);
        }
    }

    /**
     * Clears only when already in selection mode with select-all allowed; any other state selects
     * every item and marks select-all as allowed.
     */
    public void toggleSelection(){
        if (isSelectionMode() && isSelectAllAllowed()) {
            clearSelection();
        } else {
            selectAll();
            applySelectAllAllowed(true);
        }
    }

    /**
     * Deselecting through selectAllItems notifies the listener before select-all is disallowed.
     */
    public void clearSelection(){
        selectAllItems(false);
        applySelectAllAllowed(false);
    }

    public void selectAll() {
        selectAllItems(true);
    }

    /**
     * Unlike toggleSelection, this looks only at selection mode.
     */
    public void toggleSelectAll() {
        if (isSelectionMode()) {
            clearSelection();
        } else {
            selectAll();
        }
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Captures the count before the bulk change so the single listener call, tagged
     * SELECT_UNSELECT_ALL, reports the whole jump, for example from 1 to 40.
     */
    private void selectAllItems(boolean selected) {
        int prevSelected = selectionState.mSelected;
        setAllSelected(selected);
        notifyDataSetChanged();
        selectionListener.onSelectionChanged(prevSelected, selectionState.mSelected, SelectionChangedReason.SELECT_UNSELECT_ALL, true);
    }

    /**
     * Selecting goes item by item with the listener suppressed, skipping items the subclass marks
     * unselectable, though each call still runs the filter refresh check. Deselecting clears the
     * whole state at once, including unselected entries.
     */
    public void setAllSelected(boolean selected) {
        setSelectionMode(selected);
        if (selected) {
            for (ListItem<?> item : mailItems) {
                if (isItemSelectable(item)) {
                    selectItem(item, selected, false, SelectionChangedReason.SELECT_UNSELECT_ALL);
                }
            }
        } else {
            selectionState.clear();
        }
    }

    protected abstract ViewTypeHandle createAvatarSnippetHolder(int position);

    /**
     * Every item can be selected unless a subclass overrides this.
     */
    protected boolean isItemSelectable(ListItem<?> item) {
        return true;
    }

    protected abstract ViewTypeHandle createAvatarHolder(int position);

    protected abstract ViewTypeHandle createSnippetHolder(int position);

    protected abstract ViewTypeHandle createPlainHolder(int position);

    /**
     * Either appearance key recomputes the view mode before the refresh, so new view type queries
     * see it; the quick action key only needs a redraw.
     */
    private void onPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("prefs_key_appearance_avatar".equals(key) || "prefs_key_appearance_snippets".equals(key)) {
            updateViewMode();
            notifyDataSetChanged();
        }
        if ("quick_action_settings".equals(key)) {
            notifyDataSetChanged();
        }
    }

    /**
     * Also reports the resulting avatar and snippet flags to analytics each time it runs.
     */
    protected void updateViewMode() {
        // bit 0: avatars shown, bit 1: snippets shown
        viewMode = (BaseSettingsActivity.isAvatarEnabled(context) ? 1 : 0) | ((BaseSettingsActivity.isSnippetsEnabled(context) ? 1 : 0) << 1);
        MailAppDependencies.analytics(getContext()).messageListState(isAvatarMode(), isSnippetMode());
    }

    @Keep
    private boolean isAvatarMode() {
        // Mode 1 or 3, that is, bit 0 set.
        return getViewMode() == 1 || getViewMode() == 3;
    }

    @Keep
    private boolean isSnippetMode() {
        // Mode 2 or 3, that is, bit 1 set.
        return getViewMode() == 2 || getViewMode() == 3;
    }

    private View inflateItemView(int numberType) {
        return getViewTypeHolder(numberType).inflate(inflater);
    }

    /**
     * The subclass's inner holder is wrapped by the handle into a MailItemHolder, which the same
     * handle then initialises against the parent.
     */
    private MailItemHolder buildItemViewHolder(ViewGroup parent, int viewType) {
        ViewTypeHandle viewTypeHolder = getViewTypeHolder(viewType);
        MailItemHolder mailItemHolder = (MailItemHolder) viewTypeHolder.createHolder(parent, createItemViewHolderInternal(parent, viewType));
        viewTypeHolder.initHolder(mailItemHolder, parent);
        return mailItemHolder;
    }

    /**
     * Refreshes only when the count crosses zero in either direction and at least one item passes
     * the current filter. Example: 0 to 1 with a matching item refreshes; 2 to 3 never does.
     */
    public void notifyIfSelectionChanged(int prevSelectCount, int selectCount) {
        int positionOfFilteredItem = findFilterMatchIndex();
        if (positionOfFilteredItem > -1) {
            if (prevSelectCount == 0 || selectCount == 0) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Every bound row is tagged under the tutorial key; the subclass decides whether the row gets
     * the selectable binding or the plain one.
     */
    protected void bindItemView(View v, MailItemHolder mailItemHolder, ListItem<?> mailItem, int position, ViewTypeHandle holder) {
        v.setTag(R.id.tutorial_tag_key, true);
        if (shouldUseSecondaryLayout(mailItem)) {
            holder.bindSelectable(v, mailItemHolder, mailItem, position);
        } else {
            holder.bindPlain(v, mailItemHolder, mailItem, position);
        }
    }

    @Override
    public void onBindViewHolder(MailItemHolder mailItemHolder, int position) {
        LOG.d("bindView " + position);
        super.onBindViewHolder(mailItemHolder, position);

        ViewTypeHandle holderController;

        try {
            ListItem<?> mailItem = getItem(position);
            holderController = this.getViewTypeHolder(mailItemHolder.getViewType());
            bindItemView(mailItemHolder.itemView, mailItemHolder, mailItem, position, holderController);
        } catch (IndexOutOfBoundsException e) {
            Context appContext = getContext().getApplicationContext();
            AnalyticsAction.create(appContext, "BaseMailMessagesAdapterIndexOutOfBounds")
                    .report("IndexOutOfBoundsException while getting item id",
                            AnalyticsParams.combine(AnalyticsParams.param("position: " + position),
                                    AnalyticsParams.param("Item count: " + getItemCount()),
                                    AnalyticsParams.contextParam(appContext)));
        }
    }

    @Override
    public void onViewRecycled(MailItemHolder holder) {
        super.onViewRecycled(holder);
        // The holder's recorded view type selects the same handle that created it, so that handle
        // releases it.
        unbindItemViewHolder(holder, getViewTypeHolder(holder.getViewType()));
    }

    protected void unbindItemViewHolder(MailItemHolder holder, ViewTypeHandle typeHandle) {
        typeHandle.releaseHolder(holder);
    }

    protected abstract ItemFilter<ListItem<?>> createItemFilter(HeaderInfo headerInfo);

    protected abstract boolean shouldUseSecondaryLayout(ListItem<?> mailItem);

    @Override
    public MailItemHolder createItemViewHolder(QuickActionView parent, int viewType) {
        // Storing the view type on the holder is what lets binding and recycling find its handle
        // later.
        MailItemHolder mailItemHolder = buildItemViewHolder(parent, viewType);
        mailItemHolder.setViewType(viewType);
        return mailItemHolder;
    }

    protected abstract T createItemViewHolderInternal(ViewGroup parent, int viewType);

    /**
     * Sends the item's id, generated id and class to analytics as a non-fatal error.
     */
    private void reportNullItemId(ListItem<?> item) {
        AnalyticsAction.create(context, "LoadEntitiesNullId")
                .reportError("Null id for mail item entity",
                        new IllegalStateException("Null id for mail item entity"),
                        AnalyticsParams.combine(AnalyticsParams.param("Item id: " + item.getId()),
                                AnalyticsParams.param("Item generated id: " + item.getGeneratedId()),
                                AnalyticsParams.param("Item type: " + item.getClass())
                        ));
    }

    /**
     * Works on the given list in place, removing and reporting each item with a null id, and
     * returns that same list.
     */
    private List<ListItem<?>> removeItemsWithoutId(List<ListItem<?>> items) {
        Iterator<ListItem<?>> iterator = items.iterator();
        while (iterator.hasNext()) {
            ListItem<?> item = iterator.next();
            if (item.getId() == null) {
                reportNullItemId(item);
                iterator.remove();
            }
        }
        return items;
    }

    /** The adapter's mails go into the saved state (those that can be saved). */
    @Override
    public void saveInstanceState(Bundle outState) {
        // Items that are not Serializable are silently left out, so a restore can show fewer items
        // than were present.
        ArrayList<Serializable> saved = new ArrayList<>();
        for (ListItem<?> item : mailItems) {
            if (item instanceof Serializable) {
                saved.add((Serializable) item);
            }
        }
        outState.putSerializable(STATE_MAIL_ITEMS, saved);
    }

    /** The adapter shows the mails of the saved state until it is given others. */
    @Override
    @SuppressWarnings("unchecked")
    public void restoreInstanceState(Bundle savedState) {
        // A missing or non-list value is ignored; elements that are not ListItems are dropped.
        // Restored items go through setMailMessages, so id filtering and selection pruning apply.
        Serializable saved = savedState.getSerializable(STATE_MAIL_ITEMS);
        if (saved instanceof List) {
            List<ListItem<?>> items = new ArrayList<>();
            for (Object item : (List<Object>) saved) {
                if (item instanceof ListItem) {
                    items.add((ListItem<?>) item);
                }
            }
            setMailMessages(items);
        }
    }

    /**
     * The adapter keeps the given list after removing null-id items from it, so the caller's list
     * and the adapter's are the same object. Pruning needs the new list in place, and the refresh
     * comes last.
     */
    public void setMailMessages(List<ListItem<?>> messages) {
        LOG.d("setMailMessages size = " + messages.size() + ", current mMailItems size = " + mailItems.size());
        mailItems = removeItemsWithoutId(messages);
        pruneSelection();
        notifyDataSetChanged();
    }

    /**
     * Removes selected ids that are absent from the new list; unselected entries are kept.
     * Example: selected {a, b} and a new list with only a removes b, and the listener hears 2 to
     * 1; no change means no call.
     */
    private void pruneSelection() {
        HashSet<String> itemIds = new HashSet<>();
        for (ListItem<?> item : mailItems) {
            itemIds.add(item.getId().toString());
        }

        int previousSelectionCount = selectionState.mSelected;

        for (String itemId : selectionState.collect(true)) {
            if (!itemIds.contains(itemId)) {
                selectionState.remove(itemId);
            }
        }
        if (previousSelectionCount != selectionState.mSelected) {
            selectionListener.onSelectionChanged(previousSelectionCount, selectionState.mSelected, SelectionChangedReason.UNKNOWN, true);
        }
    }

    /**
     * The unchecked cast is guarded by isAssignableFrom, so only instances of the class, or its
     * subtypes, are returned, in list order.
     */
    public <R> List<R> getItemsOfType(Class<R> clazz) {
        List<R> result = new ArrayList<>(mailItems.size());
        for (ListItem<?> item : mailItems) {
            if (clazz.isAssignableFrom(item.getClass())) {
                result.add((R) item);
            }
        }
        return result;
    }

    /**
     * Returns the first matching item in list order, or null when none has both the type and the
     * id.
     */
    public <R> R findItemOfTypeById(Class<R> clazz, String id) {
        List<R> result = filterItemsByTypeAndIds(clazz, Collections.singletonList(id));
        if (!result.isEmpty()) {
            return result.get(0);
        }
        return null;
    }

    /**
     * The result follows the adapter's order, not the order of ids; contains on the id list is a
     * linear scan for each item.
     */
    public <R> List<R> filterItemsByTypeAndIds(Class<R> clazz, List<String> ids) {
        List<R> items = new ArrayList<>();
        for (ListItem<?> item : mailItems) {
            //Can remove from inspection error because this function check clazz
            if (clazz.isAssignableFrom(item.getClass()) && ids.contains(item.getId().toString())) {
                items.add((R) item);
            }
        }
        return items;
    }

    /**
     * Same matching as filterItemsByTypeAndIds but returns the id strings.
     */
    public <R> List<String> filterSelectedIdsByType(Class<R> clazz, List<String> ids) {
        List<String> items = new ArrayList<>();
        for (ListItem<?> item : mailItems) {
            if (clazz.isAssignableFrom(item.getClass()) && ids.contains(item.getId().toString())) {
                items.add(item.getId().toString());
            }
        }
        return items;
    }

    /**
     * Selected ids that are not in the current list do not appear here.
     */
    public List<ListItem<?>> getSelectedItems() {
        List<ListItem<?>> result = new ArrayList<>();

        for (ListItem<?> item : mailItems) {
            if (selectionState.isSelected(item.getId().toString())) {
                result.add(item);
            }
        }
        return result;
    }

    protected ItemFilter<ListItem<?>> getItemFilter() {
        return itemFilter;
    }

    /**
     * Returns the first index passing the filter, or -1, which the reject-all default always
     * gives.
     */
    private int findFilterMatchIndex() {
        ItemFilter<ListItem<?>> filter = itemFilter;
        for (int i = 0; i < mailItems.size(); i++) {
            if (filter.test(mailItems.get(i))) {
                return i;
            }
        }
        return -1;
    }

    protected abstract int getMailViewType(int position);

    protected boolean isLoadingMore() {
        return loadingMore;
    }

    @Override
    public int getSelectedCount() {
        return selectionState.mSelected;
    }

    /**
     * Returns the live StateList the adapter keeps changing, not a copy.
     */
    public Serializable getSelectionSnapshot() {
        return selectionState;
    }

    /**
     * Each selected item contributes whatever the count visitor returns for it, which is not
     * necessarily one.
     */
    public int getSelectedVisitorSum() {
        int selectedSum = 0;

        ItemCountVisitor countVisitor = new ItemCountVisitor();
        for (ListItem<?> item : getSelectedItems()) {
            selectedSum += item.acceptVisitor(countVisitor);
        }
        return selectedSum;
    }

    /**
     * Ids come from the state map in sorted id order, which may differ from list order.
     */
    public List<String> getSelectedIds() {
        return selectionState.collect(true);
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
        // Android's SharedPreferences holds listeners weakly, so the listener is kept in a field
        // to stay alive; the view mode is computed here, before rows are created.
        PreferenceManager.getDefaultSharedPreferences(context).registerOnSharedPreferenceChangeListener(preferenceListener);
        updateViewMode();
    }

    private final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = this::onPreferenceChanged;

    public boolean isSpecialViewType(Item item) {
        return item instanceof SelectableHolder;
    }

    protected OnMailItemSelectedListener getSelectionListener() {
        return selectionListener;
    }

    protected StateList getSelectionState() {
        return selectionState;
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        // Mirrors registration, so preference changes stop refreshing this adapter.
        PreferenceManager.getDefaultSharedPreferences(getContext()).unregisterOnSharedPreferenceChangeListener(preferenceListener);
    }

    /**
     * Returns the two-bit mode from updateViewMode; it stays 0 until an observer is registered.
     */
    int getViewMode() {
        return viewMode;
    }
}
