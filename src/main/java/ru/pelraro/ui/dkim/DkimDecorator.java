package ru.pelraro.ui.dkim;

/**
 * Marks a message whose DKIM signature was checked.
 */
public class DkimDecorator {
}
