package ru.pelraro.ui.fragments.mailbox.plates.fines;

/**
 * The presenter of the fines payment plate of a message.
 */
public interface FinesPlatePresenter {
}
