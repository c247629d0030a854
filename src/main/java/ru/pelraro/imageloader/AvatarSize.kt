/*
 * Lists the avatar sizes; getSize gives the pixel edge, 180.
 */
package ru.pelraro.imageloader

/**
 * The sizes, in pixels, in which the server gives an account's avatar.
 */
enum class AvatarSize(private val size: Int) {
    IMAGE_SIZE_180x180(180);

    fun getSize(): Int = size
}
