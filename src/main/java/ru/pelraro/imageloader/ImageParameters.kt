package ru.pelraro.imageloader

/**
 * What an [AvatarDownloader] is asked to download: the image's address.
 */
data class ImageParameters(val url: String)
