package com.vk.superapp.browser.internal.data

/** What a mini app asked of the status and navigation bars: their colours and the icons' style ("light"/"dark"). */
data class StatusNavBarConfig(
    val statusColor: Int?,
    val style: String?,
    val navColor: Int?
)
