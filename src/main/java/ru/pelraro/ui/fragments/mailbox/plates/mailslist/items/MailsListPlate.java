package ru.pelraro.ui.fragments.mailbox.plates.mailslist.items;

import ru.pelraro.ui.fragments.mailbox.plates.PlateView;

/**
 * The view of a plate shown over the whole mail list.
 */
public interface MailsListPlate extends PlateView {

    /** The view-side callbacks of the plate's screen. */
    interface Callbacks extends PlateScreen {
    }
}
