package ru.pelraro.portal.app.adapter.logger

/** The portal logger under the name its web-view adapters use. */
typealias Logger2 = Logger
