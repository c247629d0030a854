package ru.pelraro.portal.core.view

/** The portal's screen that the router works with while it is attached. */
interface KitView
