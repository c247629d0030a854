package com.vk.superapp.api.dto.app.catalog

import com.vk.superapp.api.dto.app.WebApiApplication

/** An app as a catalog section lists it: the app, the section's track code, its subtitle and badge, the page to open. */
data class SectionAppItem(
    val app: WebApiApplication,
    val sectionTrackCode: String,
    val subtitle: String?,
    val badge: String?,
    val webViewUrl: String
)
