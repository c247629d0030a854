package ru.pelraro.ui.fragments.mailbox.plates.fines;

import ru.pelraro.ui.fragments.mailbox.plates.PlateView;

/**
 * The view of a fines payment plate (traffic fines to pay).
 */
public interface FinesPlate extends PlateView {

    /** The view-side callbacks of the plate's screen. */
    interface Callbacks extends PlateScreen {
    }
}
