package ru.pelraro.ui.fragments.mailbox.promodialog;

/**
 * Shows the promo dialogs over the message view.
 */
public class PromoDialogController {

    /** The screen the dialogs are shown over. */
    public interface Host {
    }
}
