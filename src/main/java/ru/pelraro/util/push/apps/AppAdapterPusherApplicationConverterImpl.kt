/*
 * Maps app identifier strings to PusherApplicationType values and back. Most identifiers come from
 * AppIdsHolder.ids, two come from string resources read through the Context, and the address book
 * uses a fixed literal. The two directions are mirrored when expressions, so adding a type means
 * editing both.
 */
package ru.pelraro.util.push.apps

import android.content.Context
import com.my.mail.R
import ru.pelraro.appids.AppIdsHolder
import ru.pelraro.util.push.AppAdapterPusherApplicationConverter
import ru.pelraro.util.push.PusherApplicationType

class AppAdapterPusherApplicationConverterImpl(private val context: Context) : AppAdapterPusherApplicationConverter {

    /**
     * Both resource-backed ids are read again from resources on every access, not cached.
     */
    private val mailAppId: String
        get() = context.getString(R.string.mail_app_adapter_id)

    private val moreAppId: String
        get() = context.getString(R.string.more_tab_adapter_id)

    override fun convertFromAppId(appId: String): PusherApplicationType? {
        val stringsIds = AppIdsHolder.ids
        // Branches are checked top to bottom, so if two sources return the same id, the earlier
        // type wins; an id matching nothing gives null.
        return when (appId) {
            stringsIds.marusiaId() -> PusherApplicationType.MARUSIA
            stringsIds.calendarId() -> PusherApplicationType.CALENDAR
            stringsIds.todoId() -> PusherApplicationType.TODO
            stringsIds.pulseId() -> PusherApplicationType.PULSE
            stringsIds.cloudId() -> PusherApplicationType.CLOUD
            "AddressBook" -> PusherApplicationType.ADDRESS_BOOK
            mailAppId -> PusherApplicationType.MAIL
            moreAppId -> PusherApplicationType.MORE
            else -> null
        }
    }

    override fun convertToAppId(type: PusherApplicationType): String? {
        val stringsIds = AppIdsHolder.ids
        // The when covers every enum value, so a new type won't compile until it is mapped here; a
        // blank id from any source is turned into null.
        return when(type) {
            PusherApplicationType.MARUSIA -> stringsIds.marusiaId()
            PusherApplicationType.CALENDAR -> stringsIds.calendarId()
            PusherApplicationType.TODO -> stringsIds.todoId()
            PusherApplicationType.PULSE -> stringsIds.pulseId()
            PusherApplicationType.CLOUD -> stringsIds.cloudId()
            PusherApplicationType.ADDRESS_BOOK -> "AddressBook"
            PusherApplicationType.MAIL -> mailAppId
            PusherApplicationType.MORE-> moreAppId
        }.takeIf { it.isNotBlank() }
    }
}
