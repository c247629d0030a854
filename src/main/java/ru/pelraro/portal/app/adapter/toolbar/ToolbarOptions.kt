package ru.pelraro.portal.app.adapter.toolbar

/**
 * What an app gives with its toolbar when it binds it to the portal host.
 */
interface ToolbarOptions
