/*
 * Declares a member-less interface, so an implementer needs no methods to satisfy it.
 */
package ru.pelraro.appsettings

interface TokenRequester
