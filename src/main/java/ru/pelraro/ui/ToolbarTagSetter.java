/*
 * Declares the same setToolbarTag that ToolbarHost has, on its own without the rest of that
 * contract.
 */
package ru.pelraro.ui;

/** Tags the screen's toolbar (the name the toolbar's analytics report it under). */
public interface ToolbarTagSetter {

    void setToolbarTag(String tag);
}
