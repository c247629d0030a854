/*
 * Wraps the auth data and the login into one message and hands it to the receiver; it keeps no
 * state of its own.
 */
package ru.pelraro.ui.auth.universal.flow

import ru.pelraro.auth.Message
import ru.pelraro.auth.MessageReceiver
import ru.pelraro.vkauth.VkIdMessages

/** Hands a forced VK ID sign-in's account to the login activity, which signs it in (VK_ID_AUTH). */
class ForceVkidAuthDelegate(private val receiver: MessageReceiver) {

    /**
     * login may be null and is passed on unchanged.
     */
    fun onAuthSuccess(login: String?, authResult: VkIdMessages.AuthData) {
        receiver.onMessageHandle(Message(Message.Id.VK_ID_AUTH, VkIdMessages.AuthMessage(authResult, login)))
    }
}
