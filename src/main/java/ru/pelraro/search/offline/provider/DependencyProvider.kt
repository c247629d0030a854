package ru.pelraro.search.offline.provider

/**
 * What the offline search takes from the app besides its database.
 */
interface DependencyProvider
