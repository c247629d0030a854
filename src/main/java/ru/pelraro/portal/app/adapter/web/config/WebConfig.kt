package ru.pelraro.portal.app.adapter.web.config

/** A portal web app's page settings: the address of its pages. */
class WebConfig(val url: String)
