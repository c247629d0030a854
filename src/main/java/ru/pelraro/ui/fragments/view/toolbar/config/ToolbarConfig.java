package ru.pelraro.ui.fragments.view.toolbar.config;

/**
 * The configuration of a screen's toolbar (what it shows and how it looks).
 */
public interface ToolbarConfig {
}
