/*
 * Starts no VK sign-in on click, unlike the library's button; its label appears only once
 * setTextGetter is called.
 */
package com.vk.auth.ui.fastloginbutton

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/**
 * Stand-in for the VK sign-in library's fast login button (the library is served by no registry
 * here). It is a plain button: its label is what its text getter gives for the VK account that the
 * library would show; no VK account is known here, so the names are empty and there is no avatar.
 */
class VkFastLoginButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TextView(context, attrs) {

    /** The account's avatar address; none without a VK account. */
    val avatarUrl: String? = null

    private var textGetter = TextGetter()

    fun setTextGetter(getter: TextGetter) {
        textGetter = getter
        text = getter.getActionText(context, "", "")
    }

    /** Makes the button's label from the account's first and last names. */
    open class TextGetter {
        open fun getActionText(context: Context, firstName: String, lastName: String): String =
            "$firstName $lastName".trim()
    }
}
