/*
 * Declares the single call; each implementation fixes what it opens.
 */
package ru.pelraro.arch.navigation.api

/**
 * Moves the user to the destination this navigator was made for.
 */
interface Navigator {
    fun navigate()
}
