/*
 * Holds one restaurant entry for a delivery widget, built from server JSON by parse and passed
 * between Android components as a Parcelable. writeToParcel and CREATOR must handle the fields in
 * the same order: name, deliveryTime, webViewUrl, image.
 */
package com.vk.superapp.ui.widgets.delivery

import android.os.Parcel
import android.os.Parcelable
import com.vk.superapp.api.dto.app.WebImage
import org.json.JSONException
import org.json.JSONObject

data class DCRestaurant(
    val name: String,
    val deliveryTime: String?,
    val webViewUrl: String,
    val image: WebImage
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(name)
            writeString(deliveryTime)
            writeString(webViewUrl)
            writeParcelable(image, flags)
        }
    }

    override fun describeContents(): Int = 0

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<DCRestaurant> = object : Parcelable.Creator<DCRestaurant> {
            override fun createFromParcel(parcel: Parcel): DCRestaurant {
                return parcel.run {
                    // name, webViewUrl and image are asserted non-null, so a parcel holding null
                    // for any of them throws NullPointerException here.
                    DCRestaurant(
                        name = readString()!!,
                        deliveryTime = readString(),
                        webViewUrl = readString()!!,
                        image = readParcelable(WebImage::class.java.classLoader)!!
                    )
                }
            }

            override fun newArray(size: Int): Array<DCRestaurant?> {
                return arrayOfNulls(size)
            }
        }

        @Throws(JSONException::class)
        fun parse(json: JSONObject): DCRestaurant {
            // getString and getJSONArray throw JSONException when name, webview_url or logo is
            // missing, while optString does not throw and returns a default instead of null when
            // delivery_time is absent.
            return DCRestaurant(
                name = json.getString("name"),
                deliveryTime = json.optString("delivery_time"),
                webViewUrl = json.getString("webview_url"),
                image = WebImage.CREATOR.parse(json.getJSONArray("logo"))
            )
        }
    }
}
