package com.vk.superapp.api.dto.app

/** The address that a mini app's page opens at in the web view. */
data class WebAppEmbeddedUrl(val viewUrl: String)
