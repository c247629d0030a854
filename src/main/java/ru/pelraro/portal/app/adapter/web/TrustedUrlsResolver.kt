package ru.pelraro.portal.app.adapter.web

/** Tells the portal's web apps which urls they may trust. */
interface TrustedUrlsResolver
