package ru.pelraro.ui.fragments.view.styles.toolbar;

import ru.pelraro.ui.fragments.view.fastreply.menu.FastReplyMenuResolver;

/**
 * An activity whose toolbar also holds the fast-reply menu of the mails its screens list.
 */
public interface ToolbarHost extends FastReplyMenuResolver {
}
