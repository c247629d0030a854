/*
 * The card hands its PersonOptionItems to setItems and a listener to setListener. Each bound row
 * reads its item's isActive flag to pick a colour and typeface from the style, and a tap reports
 * that row's item.
 */
package ru.pelraro.ui.addressbook.card

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.my.mail.R

/** The row of a contact card's person options: the active one in its own colour and typeface; a tap picks one. */
class PersonOptionsAdapter(private val style: PersonOptionStyle) : RecyclerView.Adapter<PersonOptionsAdapter.OptionHolder>() {

    /**
     * Fixed colours and typefaces for the two states; a null typeface gives the platform's default
     * one.
     */
    class PersonOptionStyle(
            val activeTextColor: Int,
            val deactivatedTextColor: Int,
            val activeTypeface: Typeface?,
            val deactivatedTypeface: Typeface?
    )

    interface PersonOptionListener {
        fun onOptionSelected(optionItem: PersonOptionItem)
    }

    class OptionHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    /**
     * Replaced whole by setItems, never changed in place.
     */
    private var items: List<PersonOptionItem> = emptyList()
    private var listener: PersonOptionListener? = null

    fun setListener(listener: PersonOptionListener) {
        this.listener = listener
    }

    fun setItems(items: List<PersonOptionItem>) {
        this.items = items
        // Rebinds every row, as the new list may differ anywhere.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionHolder =
            OptionHolder(LayoutInflater.from(parent.context).inflate(R.layout.person_option_item, parent, false) as TextView)

    override fun onBindViewHolder(holder: OptionHolder, position: Int) {
        val item = items[position]
        holder.text.text = item.title
        holder.text.setTextColor(if (item.isActive) style.activeTextColor else style.deactivatedTextColor)
        holder.text.typeface = if (item.isActive) style.activeTypeface else style.deactivatedTypeface
        // Captures the item bound here; with no listener set, taps do nothing.
        holder.text.setOnClickListener { listener?.onOptionSelected(item) }
    }
}
