/*
 * This interface has a single getter, and callers must handle a null result from it.
 */
package ru.pelraro.logic.content;

/**
 * An activity (or controller) that hands its folder data source to the screens it hosts; null
 * when it has none.
 */
public interface FoldersDataSourceProvider {

    FoldersDataSource getFoldersDataSource();
}
