package ru.pelraro.portal.app.adapter.logger

/** The portal apps log through the app's logger. */
typealias Logger = ru.pelraro.util.log.Logger
