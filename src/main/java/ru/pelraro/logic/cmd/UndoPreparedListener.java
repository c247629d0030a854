package ru.pelraro.logic.cmd;

import java.io.Serializable;

/**
 * Receives the operations that can be undone once they are prepared; undo dialogs carry it in
 * their arguments, so it is serializable.
 */
public interface UndoPreparedListener extends Serializable {
}
