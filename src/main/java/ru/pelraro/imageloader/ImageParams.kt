package ru.pelraro.imageloader

/**
 * The screen a large avatar is loaded for: its height bounds the picture, its width is the least
 * the picture is asked in; whether the device is a tablet and held in landscape.
 */
data class ImageParams(
        val maxHeight: Int,
        val minWidth: Int,
        val isTablet: Boolean,
        val isLandscape: Boolean
)
