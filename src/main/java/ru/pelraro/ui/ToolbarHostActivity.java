/*
 * A single setter that takes the Drawable used as the toolbar's navigation icon.
 */
package ru.pelraro.ui;

import android.graphics.drawable.Drawable;

/**
 * An activity whose toolbar's navigation icon its screens set.
 */
public interface ToolbarHostActivity {

    void setNavigationIcon(Drawable icon);
}
