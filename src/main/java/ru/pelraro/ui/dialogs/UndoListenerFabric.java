package ru.pelraro.ui.dialogs;

/**
 * Makes the listeners that undo an operation on mail (delete, move) from its dialog.
 */
public interface UndoListenerFabric {
}
