/*
 * onAttach hands the work its new owner and onDetach drops the current one, with the owner type
 * given by T.
 */
package ru.pelraro.logic.content;

/**
 * Work that outlives the screen that started it (a running upload, an undo, a background task).
 * The screen detaches it when it goes away and a new screen instance attaches itself again, so the
 * work never holds on to a dead screen.
 */
public interface Detachable<T> {

    void onAttach(T owner);

    void onDetach();
}
