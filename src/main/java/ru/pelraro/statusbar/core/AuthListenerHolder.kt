/*
 * Two process-wide slots with plain getters and setters: the auth listener and the finish action.
 * Nothing in this object links the two; each setter simply replaces its slot, and passing null
 * empties it.
 */
package ru.pelraro.statusbar.core

import ru.pelraro.vkauth.VkAuthListener

/**
 * The listener of the VK auth's result and the finish action that waits for one: a result that
 * comes while no listener is registered is kept as the finish action until one is.
 */
object AuthListenerHolder {

    private var listener: VkAuthListener? = null
    private var onFinish: (() -> Unit)? = null

    @JvmStatic
    fun getListener(): VkAuthListener? = listener

    @JvmStatic
    fun setListener(listener: VkAuthListener?) {
        this.listener = listener
    }

    @JvmStatic
    fun getOnFinish(): (() -> Unit)? = onFinish

    @JvmStatic
    fun setOnFinish(onFinish: (() -> Unit)?) {
        this.onFinish = onFinish
    }
}
