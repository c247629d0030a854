/*
 * Contract for start-up steps such as PortalInitializer, each given the application object.
 */
package ru.pelraro.setup

import ru.pelraro.MailApplication

/**
 * One set-up step that [MailApplication] runs at start.
 */
interface AppInitializer {
    fun initialize(app: MailApplication)
}
