package ru.pelraro.portal.app.adapter.notifications.handler

/** Handles the portal apps' notifications. */
interface PortalNotificationsHandler
