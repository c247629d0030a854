/*
 * Asks for the catalog's categories and parses each element of "response.items", in order, into an
 * AppsCategory. An empty array gives an empty list.
 */
package com.vk.superapp.api.internal.requests.app

import com.vk.superapp.api.dto.app.catalog.section.AppsCategory
import com.vk.superapp.api.internal.WebApiRequest
import org.json.JSONObject

/** The categories of the apps catalog. */
class AppsGetCatalogCategories : WebApiRequest<List<AppsCategory>>("apps.getCatalogCategories") {
    override fun parse(r: JSONObject): List<AppsCategory> {
        val items = r.getJSONObject("response").getJSONArray("items")
        return List(items.length()) { AppsCategory.parse(items.getJSONObject(it)) }
    }
}
