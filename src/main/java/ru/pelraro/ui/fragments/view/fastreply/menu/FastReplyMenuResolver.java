package ru.pelraro.ui.fragments.view.fastreply.menu;

/**
 * Decides where the fast-reply menu of a mail shown in a list goes; the screen's toolbar host
 * implements it.
 */
public interface FastReplyMenuResolver {
}
