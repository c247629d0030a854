/*
 * Supplies an ImageCacheImpl, built from the application context, as the instance for the
 * provider's DesignManager type key.
 */
package ru.pelraro.setup

import ru.pelraro.MailApplication
import ru.pelraro.theme.design.DesignManager
import ru.pelraro.components.images.ImageCacheImpl

class ImageCacheProvider() : TypedProviderBase<DesignManager>(DesignManager::class.java) {
    override fun create(application: MailApplication): DesignManager {
        return ImageCacheImpl(application.applicationContext)
    }
}
