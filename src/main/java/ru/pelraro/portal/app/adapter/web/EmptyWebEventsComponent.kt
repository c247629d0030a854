package ru.pelraro.portal.app.adapter.web

/** The events component of a web app that shows no account's data. */
class EmptyWebEventsComponent : WebEventsComponent
