/*
 * A one-method contract through which a shown screen passes a title string to its host.
 */
package ru.pelraro.ui;

/**
 * An activity whose toolbar title the screen it shows sets.
 */
public interface TitleHost {

    void setToolbarTitle(String title);
}
