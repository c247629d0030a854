package ru.pelraro.setup

import ru.pelraro.MailApplication

/**
 * Initializer that does nothing, usable wherever an AppInitializer is required.
 */
class NoOpInitializer : AppInitializer {
    override fun initialize(app: MailApplication) {
        // no op here
    }
}
