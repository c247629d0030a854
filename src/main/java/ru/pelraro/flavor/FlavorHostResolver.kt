package ru.pelraro.flavor

/**
 * What a list's load delegate is handed when its screen goes away.
 */
interface FlavorHostResolver
