/*
 * An empty interface, with nothing for an implementation to define or override.
 */
package ru.pelraro.calls

interface AvatarLoader
