package com.vk.auth.passport

/** The VK passport (the user's VK account block): what opens its screens. */
interface VkPassportContract {

    interface Router {
        /** Opens the passport's VK page; an action, when given, decides whether it opens. */
        fun openPassportVkUi(action: (() -> Boolean)?)
    }
}
