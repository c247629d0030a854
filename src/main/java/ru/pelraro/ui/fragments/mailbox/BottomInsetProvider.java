/*
 * A single-method role that an activity takes on, read by its screens.
 */
package ru.pelraro.ui.fragments.mailbox;

/**
 * An activity that covers the bottom of its screens (a bottom bar): the height the screens' lists
 * keep clear below their last item.
 */
public interface BottomInsetProvider {

    int getBottomInset();
}
