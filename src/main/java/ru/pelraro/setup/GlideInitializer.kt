package ru.pelraro.setup

import com.bumptech.glide.Glide
import ru.pelraro.MailApplication

/**
 * Calls Glide.get at startup so Glide's singleton exists before first use.
 */
class GlideInitializer : AppInitializer {
    override fun initialize(app: MailApplication) {
        Glide.get(app)
    }
}
