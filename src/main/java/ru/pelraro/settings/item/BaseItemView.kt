/*
 * Base for settings rows: inflates the shared text_item layout, sets the title from titleRes,
 * exposes the description TextView and routes taps on the whole row to the subclass's onItemClick.
 */
package ru.pelraro.settings.item

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import ru.pelraro.settings.R

abstract class BaseItemView(layoutInflater: LayoutInflater, private val titleRes: Int) {
    val view: View = layoutInflater.inflate(R.layout.text_item, null)
    val descriptionView: TextView

    /**
     * Runs before subclass initializers, so subclasses can use descriptionView in their own init
     * blocks.
     */
    init {
        view.findViewById<TextView>(R.id.title).apply { setText(titleRes) }
        descriptionView = view.findViewById(R.id.settings_description)
        view.setOnClickListener { v -> onViewClicked(v) }
    }

    private fun onViewClicked(v: View) {
        onItemClick()
    }

    abstract fun onItemClick()
}
