/*
 * Receives a section button's action, which may be null, together with the section's title and
 * track code.
 */
package com.vk.superapp.apps.redesignv2.mvp

import com.vk.superapp.api.dto.widgets.actions.WebAction

/** Runs the action of a section's button ([action] null: the button has none), for the section [sectionTitle] tracked as [sectionTrackCode]. */
interface WebActionHandler {
    fun handleAction(action: WebAction?, sectionTitle: String, sectionTrackCode: String)
}
