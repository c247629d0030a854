package ru.pelraro.ui.dialogs.manager;

/**
 * An activity that shows the dialogs of the screens it hosts. Access fragments take their host as
 * their dialog manager (AbstractAccessFragment.getDialogManager()).
 */
public interface DialogManager {
}
