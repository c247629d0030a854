package ru.pelraro.portal.app.adapter.assertion

/** Where the portal's apps report a broken expectation. */
interface Asserter
