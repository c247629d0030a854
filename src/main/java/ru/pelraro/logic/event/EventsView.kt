package ru.pelraro.logic.event

/**
 * The view that a screen's access events report to (the type parameter of AccessEventsFragment).
 */
interface EventsView
