/*
 * Holds the configuration and the current list's folder controller, and on refresh pushes the
 * configuration's enabled flag to that list's adapter.
 */
package ru.pelraro.ui.quickactions.controller;

import ru.pelraro.config.Configuration;
import ru.pelraro.logic.content.AccessCallBackHolder;
import ru.pelraro.logic.folders.FolderController;
import ru.pelraro.viewmodel.FragmentComponent;

/**
 * Applies the quick actions configuration to the mail list a screen shows now: the rows of the
 * folder controller's list offer quick actions only while the configuration enables them.
 * The screen sets the controller of its list (null when the list goes) and calls refresh. It is
 * made with the screen's access holder and components, which it does not need for this.
 */
public class QuickActionsController {

    private final Configuration.QuickActionsConfig config;
    private FolderController<?> folderController;

    public QuickActionsController(AccessCallBackHolder accessCallBackHolder, FragmentComponent components,
                                  Configuration.QuickActionsConfig config) {
        this.config = config;
    }

    public void setFolderController(FolderController<?> folderController) {
        // Setting the controller changes nothing by itself; refresh must follow before the new
        // list takes the flag.
        this.folderController = folderController;
    }

    /** Turns the list's quick actions on or off as the configuration says. */
    public void refresh() {
        // With no controller set, refresh does nothing.
        if (folderController != null) {
            // The flag is read from the configuration on each refresh.
            folderController.getAdapter().setActionsEnabled(config.isEnabled());
        }
    }
}
