/*
 * A three-argument bind for any placeholder view holder, so callers need not pass the text and
 * click handler of a button that isn't there.
 */
package ru.pelraro.ui.fragments.mailbox.listview

/**
 * Binds a placeholder without a button: the action text and its runner are left out (null), as
 * [ViewHolderFactory.ViewHolder.EmptyStateViewDefaults] fills the omitted arguments.
 */
fun ViewHolderFactory.ViewHolder.bind(placeholderStyle: PlaceholderStyle, title: String, description: String?) {
    ViewHolderFactory.ViewHolder.EmptyStateViewDefaults.`bind$default`(
        this, placeholderStyle, title, description, null, null, OMIT_ACTION_TEXT or OMIT_ACTION_RUNNER, null
    )
}

/**
 * The two flags are combined with or into one mask, so both arguments are left out together.
 */
private const val OMIT_ACTION_TEXT = 8
private const val OMIT_ACTION_RUNNER = 16
