/*
 * Lists the reasons that can start a sync of the step counts.
 */
package com.vk.superapp.vkrun

/** Why the steps are read and sent again. */
enum class SyncStepsReason {
    APP_START, BRIDGE_EVENT, BACKGROUND
}
