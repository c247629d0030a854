package ru.pelraro.entities.selection;

/**
 * An item that a list view can show checked or unchecked.
 */
public interface SelectableItem {
}
