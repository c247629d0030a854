/*
 * Picks a square edge from the screen bounds, builds the avatar address with AvatarUrlBuilder and
 * lets Glide load it as a bitmap, then hands the caller an AvatarResult whether the load worked or
 * not.
 */
package ru.pelraro.imageloader

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.my.mail.R
import kotlin.math.min

/**
 * Loads the large avatar of the person at [email] from the mail server: the picture when the server
 * has one, else the plain placeholder.
 */
class ContactAvatarLoader(context: Context, private val email: String?) {

    private val context: Context = context.applicationContext ?: context

    /** Loads the avatar in the size the screen of [params] can show; [name] is the person's name, when known. */
    fun start(params: ImageParams, name: String?, activity: Activity?, callback: (AvatarResult) -> Unit) {
        // The smaller bound is the square's edge: maxHeight 1200 and minWidth 800 ask for 800 x
        // 800.
        val size = min(params.maxHeight, params.minWidth)
        val url = AvatarUrlBuilder(context).buildUrl(email, name, size)
        // Loading through the activity ties the request to the activity's lifecycle, so Glide
        // stops it when the activity is destroyed; without an activity it follows the application.
        Glide.with(activity ?: context).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                callback(AvatarResult.AvatarLoaded(BitmapDrawable(context.resources, resource)))
            }

            // Any failure, a missing picture included, gives the placeholder; Glide's error
            // drawable is not used.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                callback(AvatarResult.AvatarPlaceholder(ContextCompat.getDrawable(context, R.drawable.ic_avatar_placeholder)!!))
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }
}
