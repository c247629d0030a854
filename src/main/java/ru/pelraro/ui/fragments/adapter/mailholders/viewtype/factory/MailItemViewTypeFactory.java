/*
 * Builds the four mail row variants from one set of selection host, avatar listeners and selection
 * callbacks, which every variant shares. Each variant method returns a new MailRowViewTypeHandle
 * that differs only in its avatar and snippet flags, and nothing is cached, so two calls give two
 * handles. createHolder finds a row's views under the given parent, in the MailRowViews form that
 * those handles cast to.
 */
package ru.pelraro.ui.fragments.adapter.mailholders.viewtype.factory;

import android.view.View;
import android.view.ViewGroup;

import ru.pelraro.logic.content.ListItem;
import ru.pelraro.ui.fragments.adapter.SelectionCallback;
import ru.pelraro.ui.fragments.adapter.holders.SelectableHolder;
import ru.pelraro.ui.fragments.adapter.mailholders.MailRowViews;
import ru.pelraro.ui.fragments.adapter.mailholders.viewtype.MailRowViewTypeHandle;
import ru.pelraro.ui.fragments.adapter.mailholders.viewtype.ViewTypeHandle;
import ru.pelraro.ui.fragments.adapter.selection.ItemSelectionHost;
import ru.pelraro.ui.fragments.adapter.selection.holder.ItemViewHolder;

/**
 * Mail rows (layout mail_list_item) for messages, threads and meta threads, in the four variants.
 */
public class MailItemViewTypeFactory implements ViewTypeFactory {

    private final ItemSelectionHost selectionHost;
    private final View.OnClickListener avatarClickListener;
    private final View.OnLongClickListener avatarLongClickListener;
    private final SelectionCallback<SelectableHolder<ItemViewHolder, ListItem<?>>> clickCallback;
    private final SelectionCallback<SelectableHolder<ItemViewHolder, ListItem<?>>> longClickCallback;

    public MailItemViewTypeFactory(ItemSelectionHost selectionHost, View.OnClickListener avatarClickListener,
                                   View.OnLongClickListener avatarLongClickListener,
                                   SelectionCallback<SelectableHolder<ItemViewHolder, ListItem<?>>> clickCallback,
                                   SelectionCallback<SelectableHolder<ItemViewHolder, ListItem<?>>> longClickCallback) {
        this.selectionHost = selectionHost;
        this.avatarClickListener = avatarClickListener;
        this.avatarLongClickListener = avatarLongClickListener;
        this.clickCallback = clickCallback;
        this.longClickCallback = longClickCallback;
    }

    @Override
    public ViewTypeHandle plainType() {
        // No avatar and no snippet.
        return create(false, false);
    }

    @Override
    public ViewTypeHandle avatarType() {
        // Avatar shown, snippet hidden.
        return create(true, false);
    }

    @Override
    public ViewTypeHandle snippetType() {
        // Snippet shown, avatar hidden.
        return create(false, true);
    }

    @Override
    public ViewTypeHandle avatarSnippetType() {
        // Both the avatar and the snippet shown.
        return create(true, true);
    }

    @Override
    public ItemViewHolder createHolder(ViewGroup parent) {
        // The lookup runs under the parent passed in, so it must be the inflated row or a view
        // containing it.
        return new MailRowViews(parent);
    }

    /**
     * The only place handles are made, so every variant gets the same shared collaborators.
     */
    private ViewTypeHandle create(boolean avatar, boolean snippet) {
        return new MailRowViewTypeHandle(avatar, snippet, selectionHost, avatarClickListener, avatarLongClickListener,
                clickCallback, longClickCallback);
    }
}
