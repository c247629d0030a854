/*
 * Base of the meta thread row holders. The constructor wires the row's listeners once. bind()
 * stores the current thread and hands it to the shared views object. setSelected() keeps a local
 * flag that is mirrored into the row's activated state. Every tap path checks the bound thread
 * first, so taps before the first bind do nothing. Subclasses only choose the configurator.
 */
package ru.pelraro.ui.fragments.adapter.metathreads.holders;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.my.mail.R;

import ru.pelraro.data.entities.MetaThread;
import ru.pelraro.logic.content.OnMailItemSelectedListener;
import ru.pelraro.ui.fragments.adapter.metathreads.MetaThreadActions;
import ru.pelraro.ui.fragments.adapter.metathreads.MetaThreadCallbacks;
import ru.pelraro.ui.fragments.adapter.metathreads.MetaThreadConfigurator;
import ru.pelraro.ui.fragments.adapter.metathreads.MetaThreadViewHolder;

/**
 * A meta thread row. A tap goes to the callbacks (they open the thread's folder or, in edit mode,
 * select it); a long tap, and a tap on the avatar where the layout has one, toggles the thread's
 * selection through the adapter's actions. The callbacks may be null.
 */
public abstract class MetaThreadHolder extends RecyclerView.ViewHolder {

    private final Context context;
    /**
     * Unlike the callbacks, actions is used without a null check in toggleSelection, so it must
     * always be given.
     */
    private final MetaThreadActions actions;
    private final MetaThreadCallbacks callbacks;
    private final MetaThreadViewHolder views;
    private MetaThread thread;
    /**
     * bind() leaves this flag as it was, so a recycled row keeps its old value until setSelected
     * is called for the new thread.
     */
    private boolean selected;

    protected MetaThreadHolder(ViewGroup parent, Context context, MetaThreadActions actions,
                               MetaThreadCallbacks callbacks, MetaThreadConfigurator configurator) {
        super(parent);
        this.context = context;
        this.actions = actions;
        this.callbacks = callbacks;
        // Built from the same row view and the subclass's configurator; it fills the views on
        // every bind.
        views = new MetaThreadViewHolder(parent, configurator);
        parent.setOnClickListener(v -> onClick());
        parent.setOnLongClickListener(v -> onLongClick());
        // Layouts without an avatar return null here, so only rows that have one get the avatar
        // tap.
        View avatar = parent.findViewById(R.id.meta_thread_avatar);
        if (avatar != null) {
            avatar.setOnClickListener(v -> toggleSelection(OnMailItemSelectedListener.SelectionChangedReason.AVATAR_CLICK));
        }
    }

    public void bind(MetaThread thread) {
        this.thread = thread;
        views.bind(context, thread);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        itemView.setActivated(selected);
    }

    private void onClick() {
        if (thread != null && callbacks != null) {
            callbacks.onThreadClick(thread);
        }
    }

    /**
     * Returning false before any bind lets the system treat the press as unhandled.
     */
    private boolean onLongClick() {
        if (thread == null) {
            return false;
        }
        // The selection flips before the callbacks hear of the long tap. Returning true consumes
        // the press, so no plain click follows it.
        toggleSelection(OnMailItemSelectedListener.SelectionChangedReason.LONG_ITEM_CLICK);
        if (callbacks != null) {
            callbacks.onThreadLongClick(thread);
        }
        return true;
    }

    private void toggleSelection(OnMailItemSelectedListener.SelectionChangedReason reason) {
        if (thread != null) {
            // The adapter gets the new state before the local flag flips. When selected is false,
            // true is passed, and then setSelected(true) activates the row.
            actions.onMetaThreadSelected(thread, !selected, reason);
            setSelected(!selected);
        }
    }
}
