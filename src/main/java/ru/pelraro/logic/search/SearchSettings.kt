package ru.pelraro.logic.search

/** The settings of the mail's search that the portal's configuration is made from. */
interface SearchSettings
