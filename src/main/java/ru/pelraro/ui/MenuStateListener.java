/*
 * Receives whether the screen's menu is enabled, each time that changes.
 */
package ru.pelraro.ui;

/** Told when the screen's menu becomes usable or not. */
public interface MenuStateListener {

    void onMenuStateChanged(boolean enabledMenu);
}
