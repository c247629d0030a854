package ru.pelraro.ui.fragments.adapter;

/**
 * The adapter of the quick actions offered under a message.
 */
public class ActionsAdapter {
}
