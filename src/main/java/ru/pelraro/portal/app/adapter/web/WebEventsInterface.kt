package ru.pelraro.portal.app.adapter.web

/** The bridge that a portal web app's pages call (added to the web view under a class name). */
interface WebEventsInterface
