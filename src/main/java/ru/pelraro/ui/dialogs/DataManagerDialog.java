/*
 * Keeps the activity's CommonDataManager for subclasses once attached; getDataManager returns null
 * before the first onAttach.
 */
package ru.pelraro.ui.dialogs;

import android.app.Activity;

import ru.pelraro.logic.content.impl.CommonDataManager;

public abstract class DataManagerDialog extends AbstractAccessDialog {
    private CommonDataManager dataManager;

    protected CommonDataManager getDataManager() {
        return dataManager;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        dataManager = CommonDataManager.getInstance(activity);
    }

    @Override
    public void onDetach() {
        // Only calls super, so the manager reference stays set after detach.
        super.onDetach();
    }
}
