/*
 * Wraps a catalog response so it can be written to and read from a Serializer stream. serializeTo
 * writes the sections list, the apps map keyed by Long, and the total, in that order. CREATOR
 * reads the same three values back in the same order and rebuilds the response, so the two sides
 * must change together.
 */
package com.vk.superapp.apps.redesignv2.catalog.cache

import com.vk.core.serialize.Serializer
import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.api.dto.app.catalog.AppsCatalogSectionsResponse
import com.vk.superapp.api.dto.app.catalog.section.AppsCatalogSection

internal class StreamParcelableCatalogData(
    val response: AppsCatalogSectionsResponse
) : Serializer.StreamParcelable {
    /**
     * The write order is part of the stored format; reordering these calls makes existing cached
     * data read back into the wrong fields.
     */
    override fun serializeTo(s: Serializer) {
        s.writeParcelableList(response.sections)

        s.writeLongParcelableMap(response.apps)

        s.writeInt(response.total)
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<StreamParcelableCatalogData> =
            object : Serializer.Creator<StreamParcelableCatalogData> {
                // Each element type's class loader is passed so the list and map entries can be
                // recreated; the reads mirror serializeTo's order.
                override fun createFromSerializer(s: Serializer): StreamParcelableCatalogData {
                    val sections = s.readParcelableList<AppsCatalogSection>(
                        AppsCatalogSection::class.java.classLoader
                    )

                    val apps = s.readLongParcelableMap<WebApiApplication>(
                        WebApiApplication::class.java.classLoader
                    )

                    val total = s.readInt()

                    return StreamParcelableCatalogData(
                        AppsCatalogSectionsResponse(
                            sections = sections,
                            apps = apps,
                            total = total
                        )
                    )
                }

                // Returns an array of the given size with every slot null.
                override fun newArray(size: Int): Array<StreamParcelableCatalogData?> = arrayOfNulls(size)
            }
    }
}
