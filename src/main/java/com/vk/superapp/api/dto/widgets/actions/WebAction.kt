package com.vk.superapp.api.dto.widgets.actions

/** What a widget's or a catalog section's button does, by its [type] ("open_url", "open_app"...), with its [target]. */
data class WebAction(val type: String, val target: String?)
