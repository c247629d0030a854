/*
 * Lets child screens find their host's listener without knowing the host's class.
 */
package ru.pelraro.logic.content;

/**
 * A screen that hands out the listener its children pass their access events to.
 */
public interface AccessEventListenerOwner {

    AccessEventListener getAccessEventListener();
}
