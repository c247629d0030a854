/*
 * Holds one list item's logo image, root layout and text view, looking each up once at
 * construction so the RecyclerView can rebind the holder without new lookups.
 */
package ru.pelraro.ui.auth.universal

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.my.mail.R

class LogoViewHolder(view: View): RecyclerView.ViewHolder(view) {
    val logo = view.findViewById(R.id.logo) as ImageView
    val rootLayout = view.findViewById(R.id.root) as RelativeLayout
    val textLogo = view.findViewById(R.id.text_logo) as TextView
}
