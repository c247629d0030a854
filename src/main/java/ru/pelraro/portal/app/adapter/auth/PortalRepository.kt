package ru.pelraro.portal.app.adapter.auth

/** The accounts that the portal's apps work with. */
interface PortalRepository
