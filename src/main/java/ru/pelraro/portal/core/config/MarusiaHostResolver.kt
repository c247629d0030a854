package ru.pelraro.portal.core.config

/**
 * Gives the portal the host of the voice assistant's service for the current settings.
 */
interface MarusiaHostResolver
