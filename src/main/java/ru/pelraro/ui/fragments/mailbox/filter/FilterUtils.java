/*
 * Static helper that is never instantiated. It tells the all-mails filter apart from the others by
 * whether the filter provides a search factory.
 */
package ru.pelraro.ui.fragments.mailbox.filter;

/**
 * Checks of a folder's list filter.
 */
public final class FilterUtils {

    private FilterUtils() {
    }

    /** The default filter lets all the folder's mails through: it makes no search of its own. */
    public static boolean isDefaultFilter(Filter filter) {
        return filter.getSearchFactory() == null;
    }
}
