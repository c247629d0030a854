package ru.pelraro.portalhost.core.apps

/**
 * An app of the portal as the host lists it, known by its id.
 */
data class AppBean(val id: String)
