/*
 * ObservableContent reads getContentTypes() once, when observing begins.
 */
package ru.pelraro.data.dao;

/** Watches content of the given content types; ObservableContent calls onContentChanged(). */
public interface ContentObserver {

    String[] getContentTypes();

    void onContentChanged();
}
