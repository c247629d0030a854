package com.vk.superapp.api.dto.app

/** A link resolved to a mini app: the app, the address to open it at and the group it was opened from (0: none). */
data class ResolvingResult(val app: WebApiApplication, val embeddedUrl: WebAppEmbeddedUrl, val groupId: Long)
