package com.vk.superapp.api.dto.app.catalog

import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.api.dto.app.catalog.section.AppsCatalogSection

/** A page of the apps catalog: its sections, the apps they name (by id) and the sections' total. */
data class AppsCatalogSectionsResponse(
    val sections: List<AppsCatalogSection>,
    val apps: Map<Long, WebApiApplication>,
    val total: Int
)
