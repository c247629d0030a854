package ru.pelraro.logic.content;

/**
 * The data manager's access to the active account's folders (getFolderAccessor).
 */
public interface FolderAccessor {
}
