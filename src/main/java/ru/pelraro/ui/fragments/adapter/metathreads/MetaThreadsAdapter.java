/*
 * Adapts a list of meta threads to list rows with quick actions and multi-selection. The row
 * layout is chosen from two appearance settings, avatar and snippet, and each of the four
 * combinations maps to a ViewType that inflates its layout and creates its holder. Holders get the
 * adapter as MetaThreadActions and report selection back through onMetaThreadSelected, which
 * updates the serializable selection state and tells the selection listener when the count
 * changes. Quick actions per row offer removal and mark-read and forward to the callbacks. A
 * weakly held preference listener refreshes all rows when either appearance setting changes.
 */
package ru.pelraro.ui.fragments.adapter.metathreads;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.my.mail.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.pelraro.analytics.MailAppDependencies;
import ru.pelraro.data.entities.MetaThread;
import ru.pelraro.glasha.domain.enums.GrantsEnum;
import ru.pelraro.access.grants.GrantsChecker;
import ru.pelraro.logic.content.OnMailItemSelectedListener;
import ru.pelraro.logic.content.FolderUtils;
import ru.pelraro.logic.folders.SelectionSizeProvider;
import ru.pelraro.ui.fragments.adapter.EditModeAdapter;
import ru.pelraro.ui.fragments.adapter.metathreads.holders.AvatarlessSnippetHolder;
import ru.pelraro.ui.fragments.adapter.metathreads.holders.FullMetaThreadHolder;
import ru.pelraro.ui.fragments.adapter.metathreads.holders.MetaThreadHolder;
import ru.pelraro.ui.fragments.adapter.metathreads.holders.NoAvatarNoSnippetHolder;
import ru.pelraro.ui.fragments.adapter.metathreads.holders.NoSnippetWithAvatarHolder;
import ru.pelraro.ui.fragments.settings.BaseSettingsActivity;
import ru.pelraro.ui.fragments.view.quickactions.QuickActionView;
import ru.pelraro.ui.fragments.view.quickactions.QuickActionsModel;
import ru.pelraro.ui.fragments.view.quickactions.QuickActionsResult;
import ru.pelraro.ui.quickactions.QuickActionsBuilder;
import ru.pelraro.ui.quickactions.QuickActionsFactory;
import ru.pelraro.utils.datastructures.HashStorage;

public class MetaThreadsAdapter extends QuickActionsModel<MetaThreadHolder>
        implements MetaThreadActions, EditModeAdapter.SelectionMode, SelectionSizeProvider {

    /**
     * May be null; both quick actions check it before forwarding, and it is also handed to every
     * holder created.
     */
    private final MetaThreadCallbacks actionListener;
    private final QuickActionsFactory quickActionProvider;
    /**
     * Holds selected threads and edit mode; written to the Bundle by saveState and replaced
     * wholesale by restoreState.
     */
    private MetaThreadsAdapterState selectionState;
    private OnMailItemSelectedListener selectionListener;
    /**
     * Starts as an immutable empty list; getItemId, binding and quick actions all index into it by
     * position.
     */
    private List<MetaThread> threads;
    /**
     * Keyed by folder id with the thread's hashCode; onBindViewHolder sends the shown analytics
     * event only when putIfHasNotEqualHash returns true.
     */
    private HashStorage<Long> shownThreadHashes = new HashStorage<Long>();

    /**
     * The preference listener holds this adapter only through a weak reference, so registering it
     * does not keep the adapter alive.
     */
    public MetaThreadsAdapter(Context context, MetaThreadCallbacks listener) {
        super(context);
        selectionState = new MetaThreadsAdapterState();
        quickActionProvider = new QuickActionsBuilder(context).build();
        registerPreferenceListener();
        threads = Collections.emptyList();
        actionListener = listener;
    }

    /**
     * Remove is left out for a folder FolderUtils.isToMyself reports true for; otherwise it is
     * added, enabled or not by the REMOVE grant check. Mark read appears only for unread threads,
     * so a read thread in such a folder gets an empty list.
     */
    private List<Action> buildQuickActions(MetaThread thread) {
        List<Action> actions = new ArrayList<>();
        if (!FolderUtils.isToMyself(thread.getFolderId())) {
            actions.add(createRemoveAction(thread, GrantsChecker.check(thread.getFolderId(), GrantsEnum.REMOVE)));
        }
        if (thread.isUnread()) {
            actions.add(createReadAction(thread));
        }
        return actions;
    }

    /**
     * Keys rows by folder id, the same value getItemId returns.
     */
    @Override
    public Object getKey(int position) {
        return getItemId(position);
    }

    private Action createRemoveAction(final MetaThread thread, boolean granted) {
        return new Action(quickActionProvider.getRemoveAction(), granted, v -> onRemoveClicked(thread, v));
    }

    private Action createReadAction(final MetaThread thread) {
        return new Action(quickActionProvider.getMarkReadAction(), v -> onReadClicked(thread, v));
    }

    /**
     * Forwards the thread captured when the row's actions were built; nothing happens without
     * callbacks.
     */
    private void onRemoveClicked(MetaThread thread, View v) {
        if (actionListener != null) {
            actionListener.onRemoveRequested(thread);
        }
    }

    private void onReadClicked(MetaThread thread, View v) {
        if (actionListener != null) {
            actionListener.onMarkReadRequested(thread);
        }
    }

    /**
     * Actions are rebuilt on each request from the thread currently at position, so they follow
     * its latest unread flag and grants.
     */
    @Override
    public QuickActionsResult getQuickActionsForItem(int position, ModelProvider mode) {
        return new ActionList(buildQuickActions(threads.get(position)), mode);
    }

    /**
     * viewType is a ViewType ordinal from getItemViewType; the layout is inflated without a
     * parent, so it is not attached here.
     */
    @Override
    public View createView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(ViewType.values()[viewType].getLayoutResId(), null);
    }

    public List<MetaThread> getSelectedMetaThreads() {
        return selectionState.getSelectedMetaThreads();
    }

    /**
     * Counts threads in the current list that are both unread and selected; selected threads no
     * longer in the list are not counted.
     */
    public int countUnreadSelected() {
        int result = 0;
        for (MetaThread letter : threads) {
            if (letter.isUnread() && selectionState.isSelected(letter)) {
                result++;
            }
        }
        return result;
    }

    /**
     * Does nothing until setSelectionListener has been given a listener.
     */
    private void notifySelectionChanged(int oldLen, int newLen, OnMailItemSelectedListener.SelectionChangedReason reason) {
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(oldLen, newLen, reason, true);
        }
    }

    private void registerPreferenceListener() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
        pref.registerOnSharedPreferenceChangeListener(new WeakPreferenceListener(this));
    }

    /**
     * Holds the adapter weakly; once the adapter has been collected, the next change of any key
     * unregisters this listener.
     */
    private static class WeakPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
        private final WeakReference<MetaThreadsAdapter> adapterRef;

        WeakPreferenceListener(MetaThreadsAdapter adapter) {
            adapterRef = new WeakReference<MetaThreadsAdapter>(adapter);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            MetaThreadsAdapter adapter = adapterRef.get();
            if (adapter != null) {
                // Only these two keys trigger a refresh; notifyDataSetChanged makes the list
                // rebind rows and ask getItemViewType again, which picks up the new layout.
                if ("prefs_key_appearance_avatar".equals(key) || "prefs_key_appearance_snippets".equals(key)) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
            }
        }
    }

    public boolean isInEditMode() {
        return selectionState.isInEditMode();
    }

    /**
     * Order matters: getItemViewType's result indexes values(), so each constant's ordinal must
     * equal avatar bit plus twice the snippet bit. Snippet only gives 2, NO_AVATAR_WITH_SNIPPET.
     */
    private enum ViewType {
        NO_AVATAR_NO_SNIPPET(R.layout.no_avatar_no_snippet_meta_thread_layout) {
            @Override
            MetaThreadHolder createHolder(ViewGroup parent, Context context, MetaThreadActions mode, MetaThreadCallbacks callbacks) {
                return new NoAvatarNoSnippetHolder(parent, context, mode, callbacks);
            }
        }, NO_SNIPPET_WITH_AVATAR(R.layout.no_snippet_meta_thread_layout) {
            @Override
            MetaThreadHolder createHolder(ViewGroup parent, Context context, MetaThreadActions mode, MetaThreadCallbacks callbacks) {
                return new NoSnippetWithAvatarHolder(parent, context, mode, callbacks);
            }
        }, NO_AVATAR_WITH_SNIPPET(R.layout.no_avatar_meta_thread_layout) {
            @Override
            MetaThreadHolder createHolder(ViewGroup parent, Context context, MetaThreadActions mode, MetaThreadCallbacks callbacks) {
                return new AvatarlessSnippetHolder(parent, context, mode, callbacks);
            }
        }, FULL(R.layout.full_meta_thread_layout) {
            @Override
            MetaThreadHolder createHolder(ViewGroup parent, Context context, MetaThreadActions mode, MetaThreadCallbacks callbacks) {
                return new FullMetaThreadHolder(parent, context, mode, callbacks);
            }
        };

        private final int mLayoutResId;

        int getLayoutResId() {
            return mLayoutResId;
        }

        ViewType(int layoutResId) {
            this.mLayoutResId = layoutResId;
        }

        abstract MetaThreadHolder createHolder(ViewGroup parent, Context context, MetaThreadActions mode, MetaThreadCallbacks callbacks);

    }

    @Override
    public void onBindViewHolder(MetaThreadHolder holder, int position) {
        // The superclass binds first; then the holder gets the thread and its selection mark from
        // the shared state.
        super.onBindViewHolder(holder, position);
        MetaThread thread = threads.get(position);
        holder.bind(thread);
        holder.setSelected(selectionState.isSelected(thread));
        if (shownThreadHashes.putIfHasNotEqualHash(thread.getFolderId(), thread.hashCode())) {
            MailAppDependencies.analytics(getContext()).onMetaThreadShown(thread.getFolderId());
        }
    }

    @Override
    public int getItemCount() {
        return threads.size();
    }

    @Override
    public long getItemId(int position) {
        return threads.get(position).getFolderId();
    }

    @Override
    public int getItemViewType(int position) {
        // Bit 0 selects the avatar, bit 1 the snippet; matches the ViewType order
        boolean showAvatar = BaseSettingsActivity.isAvatarEnabled(getContext());
        boolean showSnippet = BaseSettingsActivity.isSnippetEnabled(getContext());
        // Example: avatar on, snippet off gives 1 + 0 = 1, NO_SNIPPET_WITH_AVATAR; both on gives 1
        // + 2 = 3, FULL. The settings are read on every call, so all positions get the same type.
        int type = showAvatar ? 1 : 0;
        type += (showSnippet ? 1 : 0) << 1;
        return type;
    }

    /**
     * The adapter is passed as MetaThreadActions so holders report selection back through
     * onMetaThreadSelected.
     */
    @Override
    public MetaThreadHolder createItemViewHolder(QuickActionView parent, int viewType) {
        return ViewType.values()[viewType].createHolder(parent, getContext(), this, actionListener);
    }

    /**
     * state must not be null. A saved selection replaces the current one wholesale and is reported
     * as growing from 0 to its size; rows are not refreshed here.
     */
    public void restoreState(Bundle state) {
        MetaThreadsAdapterState ss = (MetaThreadsAdapterState) state.getSerializable("extra_meta_threads_save_state");
        if (ss != null) {
            selectionState = ss;
            notifySelectionChanged(0, selectionState.getSelectionLength(), OnMailItemSelectedListener.SelectionChangedReason.UNKNOWN);
        }
    }

    /**
     * If select or unselect leaves the selection length unchanged, no notification is sent, so the
     * listener hears only real changes.
     */
    @Override
    public void onMetaThreadSelected(MetaThread metaThread, boolean selected, OnMailItemSelectedListener.SelectionChangedReason reason) {
        int oldlen = selectionState.getSelectionLength();
        if (selected) {
            selectionState.select(metaThread);
        } else {
            selectionState.unselect(metaThread);
        }

        int newlen = selectionState.getSelectionLength();
        if (oldlen != newlen) {
            notifySelectionChanged(oldlen, newlen, reason);
        }
    }

    public void saveState(Bundle outState) {
        outState.putSerializable("extra_meta_threads_save_state", selectionState);
    }

    public void setSelectionListener(OnMailItemSelectedListener listener) {
        selectionListener = listener;
    }

    /**
     * Rows are refreshed so their selection marks clear, then the listener is always notified,
     * even when nothing was selected (old 0, new 0).
     */
    public void unselectAll() {
        int oldlen = selectionState.getSelectionLength();
        selectionState.unselectAll();
        notifyDataSetChanged();
        notifySelectionChanged(oldlen, 0, OnMailItemSelectedListener.SelectionChangedReason.SELECT_UNSELECT_ALL);
    }

    @Override
    public int getSelectionSize() {
        return selectionState.getSelectionLength();
    }

    @Override
    public void setEditMode(boolean enable, boolean preferAnimated) {
        if (enable) {
            selectionState.enterEditMode();
        } else {
            selectionState.leaveEditMode();
        }
    }
}
