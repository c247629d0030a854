/*
 * Adds a toolbar tag setter and access to the CustomToolbar itself to the navigation-icon
 * contract.
 */
package ru.pelraro.ui;

/** An activity that holds the toolbar its screens style and tag. */
public interface ToolbarHost extends ToolbarHostActivity {

    void setToolbarTag(String tag);

    CustomToolbar getToolbar();
}
