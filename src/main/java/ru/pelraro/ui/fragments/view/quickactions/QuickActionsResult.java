package ru.pelraro.ui.fragments.view.quickactions;

import android.view.View;

import java.util.List;

/**
 * The quick actions of one row: the buttons to show and what a tap on one does.
 */
public interface QuickActionsResult {

    List<QuickActionsModel.Action> getActions();

    /** Runs the tapped action (when it is enabled). */
    void perform(QuickActionsModel.Action action, View view);
}
