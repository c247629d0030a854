package ru.pelraro.portal.core.resolvers.search

/** Gives the portal the host of its search service. */
interface SearchHostResolver
