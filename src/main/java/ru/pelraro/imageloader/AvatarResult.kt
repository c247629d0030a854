/*
 * Tells callers, such as ContactAvatarLoader's callback, whether the drawable is the person's real
 * picture or the placeholder shown on failure.
 */
package ru.pelraro.imageloader

import android.graphics.drawable.Drawable

/** A person's avatar as loaded: their picture, or the placeholder that stands for a person without one. */
sealed class AvatarResult(val drawable: Drawable) {

    class AvatarLoaded(drawable: Drawable) : AvatarResult(drawable)

    class AvatarPlaceholder(drawable: Drawable) : AvatarResult(drawable)
}
