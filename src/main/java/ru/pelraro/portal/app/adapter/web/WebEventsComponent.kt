package ru.pelraro.portal.app.adapter.web

/** What a portal web app's presenter is given for the events of the account that it shows. */
interface WebEventsComponent
