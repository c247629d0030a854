package ru.pelraro.components.images

import android.content.Context
import ru.pelraro.theme.design.DesignManager

/**
 * The app's [DesignManager], made by ImageCacheProvider at start.
 */
class ImageCacheImpl(context: Context) : DesignManager(context)
