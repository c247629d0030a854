/*
 * Two argument-free calls; the host decides how its bar hides and shows.
 */
package ru.pelraro.auth;

/** An activity whose action bar a screen may hide while it is shown. */
public interface ActionBarHost {
    void hideActionBar();

    void showActionBar();
}
