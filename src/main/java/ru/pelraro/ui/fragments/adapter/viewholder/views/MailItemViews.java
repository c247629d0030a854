package ru.pelraro.ui.fragments.adapter.viewholder.views;

import ru.pelraro.ui.fragments.adapter.holders.ItemContent;

/**
 * The views of one mail row (a message, a thread or a meta thread).
 */
public interface MailItemViews extends ItemContent.ItemViewHolder {
}
