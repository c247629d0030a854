/*
 * Binds the provider's logos to an endless row and reports taps through the callback.
 */
package ru.pelraro.ui.auth.universal

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.my.mail.R

/**
 * The endless row of the services' logos: position p shows logo p modulo their number. A tapped
 * logo hands its position, its service's default domain and its look to the callback.
 */
class LogoAdapter(
    private val dataProvider: LogoDataProvider,
    private val callback: UniversalAuthCallback,
    context: Context
) : RecyclerView.Adapter<LogoViewHolder>() {

    private val inflater = LayoutInflater.from(context)

    /**
     * Int.MAX_VALUE makes the row practically endless. An empty list reports 0, so
     * onBindViewHolder never takes a modulo by zero.
     */
    override fun getItemCount(): Int = if (dataProvider.logos.isEmpty()) 0 else Int.MAX_VALUE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LogoViewHolder =
        LogoViewHolder(inflater.inflate(R.layout.auth_logo_item, parent, false))

    override fun onBindViewHolder(holder: LogoViewHolder, position: Int) {
        // Wraps the position into the list. For example, with 3 logos, position 7 shows 7 % 3 = 1,
        // the second logo.
        val item = dataProvider.logos[position % dataProvider.logos.size]
        holder.logo.visibility = if (item.icon == 0) View.GONE else View.VISIBLE
        if (item.icon != 0) {
            holder.logo.setImageResource(item.icon)
        }
        holder.textLogo.text = item.text
        holder.rootLayout.setOnClickListener {
            // The position is read at tap time, not at bind time. A holder that is being removed
            // or laid out reports NO_POSITION, so its taps are dropped. The callback gets the row
            // position, not the wrapped index.
            val clicked = holder.bindingAdapterPosition
            if (clicked != RecyclerView.NO_POSITION) {
                callback.onAuthResult(clicked, item.stableDomains.first(), item.theme)
            }
        }
    }
}
