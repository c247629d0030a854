/*
 * Shows a list of contacts followed by one trailing see-all item, and forwards both kinds of click
 * to the listener. Each setContacts copies the given contacts into the adapter's own list and
 * redraws every row.
 */
package ru.pelraro.ui.fragments.mailbox.newactions

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.my.mail.R
import ru.pelraro.ui.popup.email.ContactModel

/**
 * The drawer's row of popular contacts, each shown by its initial and name, followed by an item
 * that opens all contacts.
 */
class ContactsSectionAdapter(
    context: Context,
    private val listener: ContactClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface ContactClickListener {
        fun onSeeAllContactsClicked()

        fun onContactClicked(contact: ContactModel, position: Int)
    }

    private val inflater = LayoutInflater.from(context)
    private val contacts = ArrayList<ContactModel>()

    /**
     * The list is copied, so later changes to the caller's list do not reach the adapter until it
     * is set again.
     */
    fun setContacts(contacts: List<ContactModel>) {
        this.contacts.clear()
        this.contacts.addAll(contacts)
        notifyDataSetChanged()
    }

    /**
     * The count is always one more than the contacts, so an empty list still shows the see-all
     * item. Example: 3 contacts give 4 items, with see-all at position 3.
     */
    override fun getItemCount(): Int = contacts.size + 1

    /**
     * Positions from 0 up to contacts.size minus 1 are contacts. The one position equal to
     * contacts.size is the see-all item.
     */
    override fun getItemViewType(position: Int): Int =
            if (position < contacts.size) TYPE_CONTACT else TYPE_SEE_ALL

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_CONTACT) {
            ContactHolder(inflater.inflate(R.layout.new_action_contact_item, parent, false))
        } else {
            SeeAllHolder(inflater.inflate(R.layout.new_action_see_all_item, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ContactHolder) {
            val contact = contacts[position]
            // The avatar is the first character of the name, upper-cased. An empty name gives an
            // empty avatar.
            holder.avatar.text = contact.name.take(1).uppercase()
            holder.name.text = contact.name
            // adapterPosition is read when the click happens, not when the row is bound, so it
            // follows later moves. It can be NO_POSITION while the row is being removed.
            holder.itemView.setOnClickListener { listener.onContactClicked(contact, holder.adapterPosition) }
        } else {
            // The see-all holder has no data to bind; only its click is set.
            holder.itemView.setOnClickListener { listener.onSeeAllContactsClicked() }
        }
    }

    private class ContactHolder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: TextView = view.findViewById(R.id.contact_avatar)
        val name: TextView = view.findViewById(R.id.contact_name)
    }

    private class SeeAllHolder(view: View) : RecyclerView.ViewHolder(view)

    companion object {
        private const val TYPE_CONTACT = 0
        private const val TYPE_SEE_ALL = 1
    }
}
