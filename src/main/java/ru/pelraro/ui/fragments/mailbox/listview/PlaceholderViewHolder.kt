/*
 * Fills an inflated placeholder layout with texts, an optional animation and an action button. The
 * constructor looks up the child views once from the container. Each call to bind then sets the
 * texts, swaps the animation resource and resizes its view from the given PlaceholderStyle, and
 * wires the button to the supplied callback.
 */
package ru.pelraro.ui.fragments.mailbox.listview

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.my.mail.R

class PlaceholderViewHolder(container: ViewGroup) : ViewHolderFactory.ViewHolder {

    private val root = container
    private val primaryText: TextView = container.findViewById(R.id.primary_text)
    private val secondaryText: TextView = container.findViewById(R.id.secondary_text)
    /**
     * Nullable because the layout may have no animation view; when it is absent, bind skips both
     * the animation and the sizing.
     */
    private val animationView: LottieAnimationView? = container.findViewById(R.id.animation)
    private val actionButton: Button = container.findViewById(R.id.action_button)

    override fun getContainer() = root
    override fun getButton() = actionButton

    override fun bind(
        animation: PlaceholderStyle,
        primaryText: String,
        secondaryText: String?,
        actionText: String?,
        action: (() -> Unit)?
    ) {
        this.primaryText.text = primaryText
        if (secondaryText != null) {
            this.secondaryText.text = secondaryText
            this.secondaryText.visibility = View.VISIBLE
        } else {
            // GONE rather than INVISIBLE, so a missing secondary line takes no space in the
            // layout.
            this.secondaryText.visibility = View.GONE
        }
        animationView?.let { view ->
            view.setAnimation(animation.animationRes)
            with(root.context) {
                val width = animation.getWidthPx(this)
                val height = animation.getHeightPx(this)
                // New LinearLayout params replace the old ones, which fits a LinearLayout parent.
                // For example, StarsStyle gives 250 by 165 dp converted to pixels.
                view.layoutParams = LinearLayout.LayoutParams(width, height)
            }
        }
        if (actionText != null) {
            actionButton.text = actionText
            // A null action leaves the button clickable but doing nothing.
            actionButton.setOnClickListener { action?.also { it.invoke() } }
        } else {
            actionButton.visibility = View.GONE
        }
    }
}
