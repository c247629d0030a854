/*
 * Base adapter that tracks the single open quick-actions row by key, together with the position
 * where it opened. Subclasses report swipes through onActionsOpened and onActionsClosed and ask
 * isActionsOpened when binding. The adapter keeps openKey and openPosition, notifies listeners,
 * and refreshes the affected rows. Listener callbacks go out from onActionsOpened and
 * resetOpenRow, each over a copy of the listener list, and saveState and restoreState carry the
 * open key through a Bundle.
 */
package ru.pelraro.ui.fragments.adapter;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.pelraro.ui.fragments.view.quickactions.QuickActionsModel;

/**
 * A list adapter whose rows can show quick actions: swiping a row open shows its action buttons.
 * At most one row is open at a time; it is known by its key (getKey), so it stays open when rows
 * move and can be restored after the screen is recreated. Listeners hear when a row opens
 * (onItemMenuAction) and when the open row closes (onMailSelectionChanged).
 */
public abstract class QuickActionsAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private static final String EXTRA_OPEN_KEY = "quick_actions_open_key";

    private final List<ActionsListener> listeners = new ArrayList<>();
    /**
     * Null when no row is open; it is compared with equals against getKey, so the key type needs
     * value equality.
     */
    private Object openKey;
    /**
     * The position at opening time, or NO_POSITION after a restore, when the row's place is not
     * known yet; it is used only to choose which row to refresh on close.
     */
    private int openPosition = RecyclerView.NO_POSITION;
    private boolean actionsEnabled = true;

    /** The key of the row at the position; rows with equal keys show the same item. */
    public abstract Object getKey(int position);

    public void addListener(ActionsListener listener) {
        // A listener that is already registered is not added twice, so it is called once per
        // event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ActionsListener listener) {
        listeners.remove(listener);
    }

    /** Turns the rows' quick actions on or off; turning them off closes the open row. */
    public void setActionsEnabled(boolean enabled) {
        // Setting the same value again is ignored, which avoids a needless full refresh.
        if (actionsEnabled == enabled) {
            return;
        }
        actionsEnabled = enabled;
        if (!enabled) {
            // Closing comes before the refresh, so rows rebind with no open row and listeners hear
            // of the close first.
            closeActions();
        }
        notifyDataSetChanged();
    }

    public boolean isActionsEnabled() {
        return actionsEnabled;
    }

    /** Whether the actions of the row at the position are open. */
    public boolean isActionsOpened(int position) {
        // Keys are compared, not positions: if the row with key K opened at 3 has moved to 5,
        // isActionsOpened(5) is true and isActionsOpened(3) is false.
        return openKey != null && openKey.equals(getKey(position));
    }

    protected Object getOpenKey() {
        return openKey;
    }

    /**
     * Called when the user opened the actions of the row at the position; a row open before is
     * closed.
     */
    protected void onActionsOpened(int position) {
        Object key = getKey(position);
        // Opening a different row closes the old one first, so listeners get the close before the
        // open; reopening the same key skips the close but still sends onItemMenuAction.
        if (openKey != null && !openKey.equals(key)) {
            closeActions();
        }
        openKey = key;
        openPosition = position;
        QuickActionsModel.ItemInfo info = new QuickActionsModel.ItemInfo(position, key);
        // Iterates over a copy, so a listener may add or remove listeners during the call.
        for (ActionsListener listener : new ArrayList<>(listeners)) {
            listener.onItemMenuAction(info);
        }
    }

    /** Called when the user closed the open row. */
    protected void onActionsClosed(int position) {
        // A close reported for a row that is not the open one is ignored.
        if (openKey != null && openKey.equals(getKey(position))) {
            resetOpenRow();
        }
    }

    /** Closes the open row's actions, if a row is open. */
    public void closeActions() {
        if (openKey == null) {
            return;
        }
        // Saved before resetOpenRow clears the field.
        int position = openPosition;
        resetOpenRow();
        // An unknown or out-of-range position, as after restoreState or after rows were removed,
        // falls back to refreshing every row.
        if (position != RecyclerView.NO_POSITION && position < getItemCount()) {
            notifyItemChanged(position);
        } else {
            notifyDataSetChanged();
        }
    }

    private void resetOpenRow() {
        // The info is built before the fields are cleared, so listeners learn which row was open;
        // its position may be NO_POSITION.
        QuickActionsModel.ItemInfo info = new QuickActionsModel.ItemInfo(openPosition, openKey);
        openKey = null;
        openPosition = RecyclerView.NO_POSITION;
        for (ActionsListener listener : new ArrayList<>(listeners)) {
            listener.onMailSelectionChanged(info);
        }
    }

    /** Saves which row is open (when its key can be saved). */
    public void saveState(Bundle outState) {
        // A null key is not Serializable either, so with no open row any earlier saved key is
        // removed.
        if (openKey instanceof Serializable) {
            outState.putSerializable(EXTRA_OPEN_KEY, (Serializable) openKey);
        } else {
            outState.remove(EXTRA_OPEN_KEY);
        }
    }

    /**
     * Opens the row saved by saveState again. Keys are only kept across a recreation when the
     * adapter has stable ids.
     */
    public void restoreState(Bundle state) {
        Object key = state.getSerializable(EXTRA_OPEN_KEY);
        // The position stays unknown, so a later close refreshes every row; the full refresh here
        // lets the row with the matching key bind as open.
        if (key != null && isStableIdsEnabled()) {
            openKey = key;
            openPosition = RecyclerView.NO_POSITION;
            notifyDataSetChanged();
        }
    }

    /** Whether the row keys stay the same for an item across data changes. */
    public boolean isStableIdsEnabled() {
        // By default this follows the flag set with setHasStableIds; it is public and non-final,
        // so subclasses can override it.
        return hasStableIds();
    }

    /**
     * Hears the opening and closing of the rows' quick actions.
     */
    public interface ActionsListener {

        /** The open row was closed: the row the info names is no longer the chosen one. */
        void onMailSelectionChanged(QuickActionsModel.ItemInfo info);

        /** The user opened the quick actions of the row the info names. */
        void onItemMenuAction(QuickActionsModel.ItemInfo info);
    }
}
