/*
 * The when over the nullable enum is exhaustive, so a new Client value stops compiling until it
 * gets an icon here.
 */
package ru.pelraro.ui.addressbook.utils

import androidx.annotation.DrawableRes
import com.my.mail.R
import ru.pelraro.ui.addressbook.model.LastSeenInfo

/** The icon of the client a contact was last seen in; none (0) when the server did not say. */
class LastSeenIconMapper {

    @DrawableRes
    fun map(client: LastSeenInfo.Client?): Int = when (client) {
        LastSeenInfo.Client.APP -> R.drawable.last_seen_app
        LastSeenInfo.Client.WEB -> R.drawable.last_seen_web
        null -> 0
    }
}
