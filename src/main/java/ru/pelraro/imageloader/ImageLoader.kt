package ru.pelraro.imageloader

/**
 * The app's image loader.
 */
interface ImageLoader {

    /**
     * Told where a requested image was found once it has loaded.
     */
    interface RequestListener {
        fun onImageLoaded(from: ImageDataSource)
    }

    /**
     * Where a loaded image came from.
     */
    enum class ImageDataSource {
        MEMORY,
        DISK,
        NETWORK
    }
}
