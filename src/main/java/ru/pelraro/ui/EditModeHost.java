/*
 * Lets a mail list turn its activity's edit-mode UI on or off.
 */
package ru.pelraro.ui;

/**
 * An activity whose own UI follows the edit mode (selection mode) of the mail list it shows.
 */
public interface EditModeHost {

    void setEditModeEnabled(boolean enabled);
}
