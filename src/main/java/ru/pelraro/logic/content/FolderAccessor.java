package ru.pelraro.logic.content;

/**
 * The data manager's access to the active account's folders (getFolderAccessor): the folders
 * repository that the screens read the folders from.
 */
public interface FolderAccessor extends FoldersRepository {
}
