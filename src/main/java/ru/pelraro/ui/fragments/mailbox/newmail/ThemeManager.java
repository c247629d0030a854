/*
 * Gives one shared toolbar theme per manager; its single query returns the drawable resource id of
 * the attach action's icon from the app's resources.
 */
package ru.pelraro.ui.fragments.mailbox.newmail;

import androidx.annotation.DrawableRes;

import com.my.mail.R;

/** The look of the write screen: the icons of its toolbar's actions. */
public class ThemeManager {

    private final ToolbarTheme toolbarTheme = new ToolbarTheme();

    public ToolbarTheme getToolbarTheme() {
        return toolbarTheme;
    }

    public static class ToolbarTheme {
        @DrawableRes
        public int getAttachIcon() {
            return R.drawable.ic_mail_item_attach;
        }
    }
}
