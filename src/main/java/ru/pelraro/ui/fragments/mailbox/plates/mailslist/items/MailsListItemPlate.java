package ru.pelraro.ui.fragments.mailbox.plates.mailslist.items;

import ru.pelraro.ui.fragments.mailbox.plates.PlateView;

/**
 * The view of a plate shown on one row of the mail list.
 */
public interface MailsListItemPlate extends PlateView {

    /** The view-side callbacks of the plate's screen. */
    interface Callbacks extends PlateScreen {
    }
}
