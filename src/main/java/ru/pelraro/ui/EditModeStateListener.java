/*
 * Callbacks for a mail list screen about its edit mode, plus the CounterDrawable its toolbar
 * counter draws into.
 */
package ru.pelraro.ui;

import ru.pelraro.ui.fragments.view.CounterDrawable;

/**
 * A mail list screen that follows its edit mode: it is told when the edit mode starts or ends and
 * gives the drawable in which its toolbar shows the list's counter.
 */
public interface EditModeStateListener {

    void onEditStateChanged(boolean isEditMode);

    CounterDrawable getCounterDrawable();
}
