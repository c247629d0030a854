/*
 * Plain vals, not constants, so Java reads them through VerticalLabels.INSTANCE getters such as
 * getAll().
 */
package ru.pelraro.search.resources

import ru.pelraro.search.res.R

/**
 * String resources of the search verticals' labels.
 */
object VerticalLabels {
    val all = R.string.search_vertical_all
    val contacts = R.string.search_vertical_contacts
    val mail = R.string.search_vertical_mail
    val cloud = R.string.search_vertical_cloud
    val sites = R.string.search_vertical_sites
}
