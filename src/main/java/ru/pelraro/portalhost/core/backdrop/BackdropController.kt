package ru.pelraro.portalhost.core.backdrop

/**
 * The backdrop of the portal host: the sheet of apps behind an app's content.
 */
interface BackdropController {

    /** Hides the sheet, so the app's content covers it again. */
    fun collapse()
}
