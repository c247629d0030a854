package ru.pelraro.ui.addressbook.model

import java.io.Serializable

/** A row of a contact card's details: what it is ([title]) and its [value]. */
open class AdditionalInfoItem(val title: String, val value: String) : Serializable
