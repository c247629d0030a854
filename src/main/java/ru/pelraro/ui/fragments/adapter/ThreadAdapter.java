/*
 * Contract for adapters whose rows pass thread actions on to a ThreadActionsListener.
 */
package ru.pelraro.ui.fragments.adapter;

import ru.pelraro.ui.fragments.view.ThreadActionsListener;

/**
 * An adapter whose rows offer the actions on their thread.
 */
public interface ThreadAdapter {

    void setThreadListener(ThreadActionsListener listener);
}
