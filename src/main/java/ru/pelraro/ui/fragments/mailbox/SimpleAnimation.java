package ru.pelraro.ui.fragments.mailbox;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * The mail list's item animator: the plain add, remove and move animations of RecyclerView
 * (the list turns change animations off).
 */
public class SimpleAnimation extends DefaultItemAnimator {
}
