/*
 * Declares the presenter of a plate and the view model its views read.
 */
package ru.pelraro.ui.presentation

/**
 * Runs a plate (a card offered to the user with its image and buttons); its views show the
 * plate's [PlateViewModel].
 */
interface PlatePresenter {

    /** What a plate shows: its image (none when the plate has no image). */
    class PlateViewModel(val imageUrl: String?) {

        /**
         * Only a null URL means no image.
         */
        fun hasImage(): Boolean = imageUrl != null
    }
}
