/*
 * Describes a notification action button with a title, a deep link and two behaviour flags. It
 * implements Parcelable so the button can be written to an Android Parcel and rebuilt from one.
 */
package ru.pelraro.portal.app.adapter.notifications

import android.os.Parcel
import android.os.Parcelable

data class PortalPushButton(
    val title: String,
    val deepLink: String,
    val closeNotificationByClick: Boolean,
    val needSendOpenAction: Boolean
) : Parcelable {

    /**
     * Reads fields in the order writeToParcel writes them. Both strings are asserted non-null, and
     * any byte other than 1 reads as false.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readByte() == 1.toByte(),
        parcel.readByte() == 1.toByte()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(title)
            writeString(deepLink)
            writeByte(if (closeNotificationByClick) 1 else 0)
            writeByte(if (needSendOpenAction) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up the static CREATOR field when unparcelling, so the companion must carry
     * this name.
     */
    companion object CREATOR : Parcelable.Creator<PortalPushButton> {
        override fun createFromParcel(parcel: Parcel): PortalPushButton {
            return PortalPushButton(parcel)
        }

        override fun newArray(size: Int): Array<PortalPushButton?> {
            return arrayOfNulls(size)
        }
    }
}
