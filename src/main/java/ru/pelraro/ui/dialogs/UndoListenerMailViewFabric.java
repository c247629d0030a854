package ru.pelraro.ui.dialogs;

/**
 * The undo listeners of operations started from the message view.
 */
public class UndoListenerMailViewFabric implements UndoListenerFabric {
}
