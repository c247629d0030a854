package ru.pelraro.portal.app.adapter.logger

/** The app's logger under the name the portal's web-view adapters use. */
typealias Logger2 = ru.pelraro.util.log.Logger
