package ru.pelraro.animation.toolbar

/**
 * Moves a screen's toolbar as its content scrolls.
 */
interface ToolbarScrollHelper {

    /** Told of the scrolling of content nested in the screen (such as a message inside the list). */
    interface InnerScrollListener
}
