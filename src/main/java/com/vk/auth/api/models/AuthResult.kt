/*
 * Parcels a sign-in result field by field so it can travel in intents or bundles.
 */
package com.vk.auth.api.models

import android.os.Parcel
import android.os.Parcelable

/** A VK sign-in's result: the access token, its secret (if any) and the VK user's id. */
class AuthResult(val accessToken: String, val secret: String?, val uid: Int) : Parcelable {

    /**
     * Writes token, secret, uid in that order, and createFromParcel reads them in the same order;
     * changing one means changing both.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(accessToken)
        dest.writeString(secret)
        dest.writeInt(uid)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AuthResult> {
            // The token is always written non-null, so the !! holds for parcels made by
            // writeToParcel; the secret may come back null.
            override fun createFromParcel(source: Parcel) = AuthResult(source.readString()!!, source.readString(), source.readInt())

            override fun newArray(size: Int) = arrayOfNulls<AuthResult>(size)
        }
    }
}
