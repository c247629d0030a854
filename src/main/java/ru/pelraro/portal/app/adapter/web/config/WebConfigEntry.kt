package ru.pelraro.portal.app.adapter.web.config

/** A portal web app's page setting: the name its pages reach the app's bridge under. */
data class WebConfigEntry(val className: String)
