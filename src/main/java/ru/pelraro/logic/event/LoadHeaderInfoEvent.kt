package ru.pelraro.logic.event

/**
 * Loads the header of a message.
 */
class LoadHeaderInfoEvent {

    /** Who receives the loaded header (the message view). */
    interface Listener
}
