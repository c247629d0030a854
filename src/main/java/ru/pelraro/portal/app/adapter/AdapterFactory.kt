package ru.pelraro.portal.app.adapter

/**
 * Makes the adapters of the portal's apps; the portal's registry keeps one ([AppsFactory]).
 */
interface AdapterFactory
