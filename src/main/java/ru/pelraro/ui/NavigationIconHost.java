/*
 * Lets a shown screen set the activity's toolbar navigation icon.
 */
package ru.pelraro.ui;

import android.graphics.drawable.Drawable;

/**
 * An activity whose toolbar navigation icon the screen it shows may replace.
 */
public interface NavigationIconHost {

    void setNavigationIcon(Drawable icon);
}
