package ru.pelraro.portal.app.adapter.view

/**
 * What an app gives with its view when it binds it to the portal host.
 */
interface ViewOptions
