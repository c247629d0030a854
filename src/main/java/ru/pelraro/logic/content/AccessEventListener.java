/*
 * The single entry point through which a child screen submits an access event.
 */
package ru.pelraro.logic.content;

/**
 * Takes a screen's access events (actions that need an account, PIN or permission check) to run
 * them through the screen's access processing.
 */
public interface AccessEventListener {

    void onAccessEvent(AccessEvent event);
}
