package ru.pelraro.ui.fragments.adapter;

/**
 * A folder row of a section list (the folder drawer, the app wall).
 */
public interface FolderItem extends SectionItem {
}
