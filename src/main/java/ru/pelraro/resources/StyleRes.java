/*
 * Holds the alert dialog theme's id under the name alert_dialog.
 */
package ru.pelraro.resources;

import com.my.mail.R;

/** The styles that the registration screens use. */
public final class StyleRes {
    public static final int alert_dialog = R.style.AlertDialogTheme;

    private StyleRes() {
    }
}
