package ru.pelraro.portal.app.adapter.auth

/** The sign-in of the portal's apps. */
interface AuthManager
