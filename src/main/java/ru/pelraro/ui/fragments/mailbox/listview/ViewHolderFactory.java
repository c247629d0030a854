/*
 * Creates the views of a mailbox list: footer and action-bar holders, a placeholder view, and item
 * views bound to a MailboxListItem and its MailboxListCallbacks. A ViewHolder exposes its
 * container and button. It is filled through bind with a placeholder style, a title, an optional
 * description and an optional action.
 */
package ru.pelraro.ui.fragments.mailbox.listview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import ru.pelraro.ui.fragments.mailbox.pulltonavigate.MailboxListCallbacks;
import ru.pelraro.ui.fragments.mailbox.pulltonavigate.MailboxListItem;

public interface ViewHolderFactory {

    public interface ViewHolder {
        void bind(PlaceholderStyle placeholderStyle, String title, String description, String actionText, Function0<Unit> actionRunner);

        Button getButton();

        ViewGroup getContainer();

        final class EmptyStateViewDefaults {
            // Fills the omitted optional arguments with null before binding
            public static void bind$default(ViewHolder viewHolder, PlaceholderStyle placeholderStyle, String title, String description, String actionText, Function0 actionRunner, int mask, Object handler) {
                // A non-null handler is rejected with UnsupportedOperationException before any
                // argument is touched.
                if (handler != null) {
                    throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: bind");
                }
                // Each mask bit stands for one bind parameter: 4 for the description, 8 for the
                // action text and 16 for the runner; style and title are never replaced. For
                // example, mask 24 keeps the description and nulls both action arguments.
                if ((mask & 4) != 0) {
                    description = null;
                }
                if ((mask & 8) != 0) {
                    actionText = null;
                }
                if ((mask & 16) != 0) {
                    actionRunner = null;
                }
                viewHolder.bind(placeholderStyle, title, description, actionText, actionRunner);
            }
        }
    }

    ViewHolder createFooter(ViewGroup parent);

    ViewHolder createActionBar(ViewGroup parent);

    View createPlaceholder(ViewGroup parent);

    View createItemView(ViewGroup parent, MailboxListItem item, MailboxListCallbacks callbacks);
}
