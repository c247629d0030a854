/*
 * Header model: title and subtitle wrap plain strings, and the button pairs its label with a
 * WebAction.
 */
package com.vk.superapp.api.dto.app.catalog.section

import com.vk.superapp.api.dto.widgets.actions.WebAction

/** The header of a catalog section: its title, an optional subtitle and an optional button with its action. */
data class SectionHeader(val title: Title, val subtitle: Title?, val button: Button?) {

    data class Title(val title: String)

    data class Button(val title: String, val action: WebAction)
}
