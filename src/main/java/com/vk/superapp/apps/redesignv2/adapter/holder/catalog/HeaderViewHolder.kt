/*
 * Renders a catalog section header with a title, an optional subtitle that is hidden when absent
 * and, depending on the subclass, an action button. The sealed base binds the text shared by every
 * variant and marks the row as an accessibility heading. Regular and Paginated differ only in
 * layout: each shows its button only when the header has one and forwards the button action, the
 * title and the section track code to a WebActionHandler. Recent adds no bind logic and wires its
 * icon button to clear recent apps through the search presenter.
 */
package com.vk.superapp.apps.redesignv2.adapter.holder.catalog

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.vk.core.extensions.setOnClickListenerWithLock
import com.vk.core.extensions.setVisibleOrGone
import com.vk.superapp.apps.R
import com.vk.superapp.apps.redesignv2.adapter.catalog.CatalogItem
import com.vk.superapp.apps.redesignv2.mvp.WebActionHandler
import com.vk.superapp.apps.redesignv2.search.VKAppsCatalogSearchContract

/**
 * The private constructor lets only the nested variants below extend this holder, each passing its
 * own layout, which must contain the title and subtitle ids looked up in the base.
 */
@Suppress("DEPRECATION")
sealed class HeaderViewHolder private constructor(
    layoutId: Int,
    container: ViewGroup
) : VKAppsCatalogSectionViewHolder<CatalogItem.Header>(layoutId, container) {

    private val titleView: TextView = itemView.findViewById(R.id.apps_section_header_title)
    private val subtitleView: TextView = itemView.findViewById(R.id.apps_section_header_subtitle)

    init {
        // Announce the section header as a heading for accessibility services
        ViewCompat.setAccessibilityDelegate(itemView, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.isHeading = true
            }
        })
    }

    /**
     * Subtitle text and visibility come from the same null check, so a header without a subtitle
     * hides that view instead of showing an empty one.
     */
    override fun onBind(item: CatalogItem.Header) {
        titleView.text = item.header.title.title
        subtitleView.text = item.header.subtitle?.title
        subtitleView.setVisibleOrGone(item.header.subtitle != null)
    }

    class Regular(
        container: ViewGroup,
        actionHandler: WebActionHandler,
    ) : HeaderViewHolder(R.layout.vk_item_apps_catalog_section_header_regular, container) {
        private val button: Button = itemView.findViewById(R.id.apps_section_header_button)

        init {
            // The click reads the currently bound item and passes a null action when the header
            // has no button; onBind hides the button in that case.
            button.setOnClickListenerWithLock {
                actionHandler.handleAction(
                    item.header.button?.action,
                    item.header.title.title,
                    item.sectionTrackCode,
                )
            }
        }

        /**
         * Calls super first so title and subtitle are set, then only the button text and
         * visibility are added here.
         */
        override fun onBind(item: CatalogItem.Header) {
            super.onBind(item)
            button.text = item.header.button?.title
            button.setVisibleOrGone(item.header.button != null)
        }
    }

    class Paginated(
        container: ViewGroup,
        actionHandler: WebActionHandler,
    ) : HeaderViewHolder(R.layout.vk_item_apps_catalog_section_header_paginated, container) {
        private val button: Button = itemView.findViewById(R.id.apps_section_header_button)

        init {
            button.setOnClickListenerWithLock {
                actionHandler.handleAction(
                    item.header.button?.action,
                    item.header.title.title,
                    item.sectionTrackCode,
                )
            }
        }

        /**
         * Same steps as Regular; only the layout passed to the base differs.
         */
        override fun onBind(item: CatalogItem.Header) {
            super.onBind(item)
            button.text = item.header.button?.title
            button.setVisibleOrGone(item.header.button != null)
        }
    }

    class Recent(
        container: ViewGroup,
        presenter: VKAppsCatalogSearchContract.Presenter,
    ) : HeaderViewHolder(R.layout.vk_item_apps_catalog_section_header_recent, container) {
        /**
         * The button id is looked up as an ImageView here, unlike the Button in the other
         * variants; title and subtitle are still bound by the inherited onBind.
         */
        init {
            itemView.findViewById<ImageView>(R.id.apps_section_header_button).setOnClickListenerWithLock {
                presenter.clearRecentApps()
            }
        }
    }
}
