package ru.pelraro.ui.fragments.view.quickactions;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import ru.pelraro.ui.fragments.adapter.QuickActionsAdapter;
import ru.pelraro.ui.quickactions.QuickAction;

/**
 * A quick actions adapter whose rows are QuickActionViews: each row's own view (createView) sits
 * on top of the row's action buttons, which a swipe to the left reveals. The actions of a row
 * come from getMailQuickActions when the row is bound (none while quick actions are turned off);
 * tapping an enabled one runs it and closes the row.
 */
public abstract class QuickActionsModel<VH extends RecyclerView.ViewHolder> extends QuickActionsAdapter<VH> {

    private static final int VIEW_TYPE_OFFSET = 100;

    private final Context context;

    /** Closes the open row once one of its actions has run. */
    private final ModelProvider modelProvider = this::closeActions;

    public QuickActionsModel(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The first view type of this adapter's rows. The view types below it are left to the rows
     * of the adapters this one is shown together with (banners, headers).
     */
    protected int getViewTypeOffset() {
        return VIEW_TYPE_OFFSET;
    }

    /** Called before the user's tap or long tap acts on a row: an open row closes first. */
    protected void prepareForItemAction() {
        closeActions();
    }

    /** The row's own view for the view type. */
    public abstract View createView(ViewGroup parent, int viewType);

    /** Makes the row's holder; parent is the row's container and becomes its item view. */
    public abstract VH createItemViewHolder(QuickActionView parent, int viewType);

    /** The actions of the item at the position. */
    public abstract QuickActionsResult getQuickActionsForItem(int position, ModelProvider provider);

    /** The actions a row shows; by default those of getQuickActionsForItem. */
    public QuickActionsResult getMailQuickActions(int position, ModelProvider provider) {
        return getQuickActionsForItem(position, provider);
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        QuickActionView container = new QuickActionView(context);
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        container.setContentView(createView(parent, viewType));
        return createItemViewHolder(container, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        if (!(holder.itemView instanceof QuickActionView)) {
            return;
        }
        QuickActionView view = (QuickActionView) holder.itemView;
        view.setListener(null);
        view.setActions(isActionsEnabled() ? getMailQuickActions(position, modelProvider)
                : new ActionList(Collections.<Action>emptyList(), modelProvider));
        view.setOpened(isActionsOpened(position));
        view.setListener(new QuickActionView.Listener() {
            @Override
            public void onOpened(QuickActionView v) {
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    onActionsOpened(adapterPosition);
                }
            }

            @Override
            public void onClosed(QuickActionView v) {
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    onActionsClosed(adapterPosition);
                }
            }
        });
    }

    @Override
    public void onViewRecycled(@NonNull VH holder) {
        super.onViewRecycled(holder);
        if (holder.itemView instanceof QuickActionView) {
            QuickActionView view = (QuickActionView) holder.itemView;
            view.setListener(null);
            view.setOpened(false);
        }
    }

    /**
     * One quick action button: what it shows, whether it may be used and what it does.
     */
    public static class Action {
        private final QuickAction quickAction;
        private final boolean enabled;
        private final View.OnClickListener listener;

        public Action(QuickAction quickAction, View.OnClickListener listener) {
            this(quickAction, true, listener);
        }

        /** A disabled action is shown but does nothing (the user lacks the right for it). */
        public Action(QuickAction quickAction, boolean enabled, View.OnClickListener listener) {
            this.quickAction = quickAction;
            this.enabled = enabled;
            this.listener = listener;
        }

        public QuickAction getQuickAction() {
            return quickAction;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public View.OnClickListener getListener() {
            return listener;
        }
    }

    /**
     * A row's actions as a list; after an action has run the provider is told.
     */
    public static class ActionList implements QuickActionsResult {
        private final List<Action> actions;
        private final ModelProvider provider;

        public ActionList(List<Action> actions, ModelProvider provider) {
            this.actions = Collections.unmodifiableList(actions);
            this.provider = provider;
        }

        @Override
        public List<Action> getActions() {
            return actions;
        }

        @Override
        public void perform(Action action, View view) {
            if (!action.isEnabled()) {
                return;
            }
            action.getListener().onClick(view);
            provider.onActionPerformed();
        }
    }

    /**
     * The list the actions belong to; told when one of them has run.
     */
    public interface ModelProvider {
        void onActionPerformed();
    }

    /**
     * The row whose quick actions opened or closed: its position then and its key.
     */
    public static class ItemInfo {
        private final int position;
        private final Object key;

        public ItemInfo(int position, Object key) {
            this.position = position;
            this.key = key;
        }

        public int getPosition() {
            return position;
        }

        public Object getKey() {
            return key;
        }
    }
}
