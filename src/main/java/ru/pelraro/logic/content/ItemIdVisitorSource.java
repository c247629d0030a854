package ru.pelraro.logic.content;

/**
 * A visitor that gives each list item an id of type T.
 */
public interface ItemIdVisitorSource<T> extends ListItem.Visitor<T> {
}
