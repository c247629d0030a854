/*
 * The action may itself throw AccessibilityException when a check inside it refuses.
 */
package ru.pelraro.logic.content;

/**
 * Work on content that runs once access is granted, with the holder of the screen that asked.
 */
public interface ContentAccessAction {

    void access(ContentHolder holder) throws AccessibilityException;
}
