package ru.pelraro.logic.content;

/**
 * The access processor of a screen that hosts several parts (lists, message view, drawers): all of
 * them process their access events through this one, so a refusal is retried or cancelled for all
 * of them at once. The screen keeps it across recreation.
 */
public class CompositeAccessProcessor extends AccessProcessor {
}
