package ru.pelraro.ui.fragments.adapter.selection.holder;

import ru.pelraro.ui.fragments.adapter.viewholder.views.MailItemViews;

/**
 * The views of a selectable mail row, made by the row's view type factory.
 */
public interface ItemViewHolder extends MailItemViews {
}
