/*
 * Turns string, drawable and color resources into QuickAction values, one getter per button kind.
 * Every getter builds a new QuickAction and resolves the text and color through the given context
 * when it is called. The constructor is package-private, so code elsewhere gets a factory from
 * QuickActionsBuilder.
 */
package ru.pelraro.ui.quickactions;

import android.content.Context;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.my.mail.R;

/**
 * Makes the quick action buttons' looks, with the app's texts and colors.
 */
public class QuickActionsFactory {

    private final Context context;

    QuickActionsFactory(Context context) {
        this.context = context;
    }

    public QuickAction getRemoveAction() {
        return create(R.string.quick_action_remove, R.drawable.ic_quick_action_remove, R.color.quick_action_remove);
    }

    public QuickAction getMarkReadAction() {
        return create(R.string.quick_action_mark_read, R.drawable.ic_quick_action_read, R.color.quick_action_mark);
    }

    public QuickAction getMarkUnreadAction() {
        // Mark read and mark unread share one color, as do flag and unflag.
        return create(R.string.quick_action_mark_unread, R.drawable.ic_quick_action_unread, R.color.quick_action_mark);
    }

    public QuickAction getFlagAction() {
        return create(R.string.quick_action_flag, R.drawable.ic_quick_action_flag, R.color.quick_action_flag);
    }

    public QuickAction getUnflagAction() {
        return create(R.string.quick_action_unflag, R.drawable.ic_quick_action_unflag, R.color.quick_action_flag);
    }

    public QuickAction getArchiveAction() {
        return create(R.string.quick_action_archive, R.drawable.ic_quick_action_archive, R.color.quick_action_archive);
    }

    public QuickAction getMoveAction() {
        return create(R.string.quick_action_move, R.drawable.ic_quick_action_move, R.color.quick_action_move);
    }

    /** Opens the choice of the rows' quick actions. */
    public QuickAction getSettingsAction() {
        // Shares the move action's color.
        return create(R.string.quick_action_settings, R.drawable.ic_quick_action_settings, R.color.quick_action_move);
    }

    private QuickAction create(@StringRes int title, @DrawableRes int icon, @ColorRes int color) {
        // The title keeps any styling of the string resource, and the color resource becomes a
        // color value, while the icon stays a resource id.
        return new QuickAction(context.getText(title), icon, ContextCompat.getColor(context, color));
    }
}
