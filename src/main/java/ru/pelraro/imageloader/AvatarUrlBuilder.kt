/*
 * Assembles the avatar request address from the configured mail API base, a fixed path and query
 * parameters.
 */
package ru.pelraro.imageloader

import android.content.Context
import android.net.Uri
import ru.pelraro.config.ConfigLocator

/**
 * Builds the address of an account's avatar on the mail server: the avatar resource of the mail
 * API (the one a new avatar is uploaded to) for the account's e-mail, in the asked size. The
 * server's address comes from the current configuration, so a changed server is used at once.
 */
class AvatarUrlBuilder(context: Context) {

    private val context: Context = context.applicationContext ?: context

    /**
     * The avatar of [email] in [size] x [size] pixels; [name], the person's name, is sent along
     * when known, so the server can draw a letter avatar for an account without a picture.
     */
    fun buildUrl(email: String?, name: String?, size: Int): String {
        val base = ConfigLocator.from(context).configuration.mailApiUrl
        // appendEncodedPath adds the path as it stands, while the query values are encoded; a null
        // email becomes an empty email parameter. With size 180 the query carries width=180 and
        // height=180.
        val builder = Uri.parse(base).buildUpon()
            .appendEncodedPath(AVATAR_PATH)
            .appendQueryParameter("email", email ?: "")
            .appendQueryParameter("width", size.toString())
            .appendQueryParameter("height", size.toString())
        // An empty or null name is left out of the query altogether.
        if (!name.isNullOrEmpty()) {
            builder.appendQueryParameter("name", name)
        }
        return builder.build().toString()
    }

    private companion object {
        const val AVATAR_PATH = "api/v1/user/avatar"
    }
}
