/*
 * setActions splits the list, rebuilds the buttons and lays them out with one ConstraintSet. Each
 * call starts again from an empty block, so redraws never stack buttons.
 */
package ru.pelraro.ui.addressbook.views.actions

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.my.mail.R
import ru.pelraro.config.Configuration
import ru.pelraro.ui.addressbook.card.ContactInfoView
import ru.pelraro.ui.addressbook.model.Action

/**
 * The bar of a contact card's actions: as many as the configuration gives it room for, side by
 * side; when there are more, the last place is "More", and [actions] holds the ones left out (for
 * the more-options dialog). A tap on a button goes to the [listener].
 */
class ContactActionsBar(
        private val block: ConstraintLayout,
        private val listener: ContactInfoView,
        private val config: Configuration.ContactCardConfig.ActionsConfig
) {

    /** The actions that have no place on the bar; null before any were set. */
    var actions: List<Action>? = null
        private set

    fun setActions(actions: List<Action>) {
        val fits = actions.size <= config.maxActions
        // With maxActions 4 and seven actions, the first three go on the bar, the other four go
        // into actions, and More takes the fourth place. With four or fewer, all of them show and
        // actions is empty. Whenever any actions are given, maxActions must be at least 1, because
        // take with a negative count throws.
        val onBar = if (fits) actions else actions.take(config.maxActions - 1)
        this.actions = actions.drop(onBar.size)
        val shown = if (fits) onBar else onBar + Action.More
        block.removeAllViews()
        val ids = shown.map { action -> addButton(action).id }.toIntArray()
        val constraints = ConstraintSet()
        // Cloned after the buttons are added, so the set knows their ids.
        constraints.clone(block)
        ids.forEach { constraints.connect(it, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP) }
        if (ids.size > 1) {
            // Several buttons spread evenly across the width, a single one is centred, and none
            // leaves the bar empty.
            constraints.createHorizontalChain(ConstraintSet.PARENT_ID, ConstraintSet.LEFT, ConstraintSet.PARENT_ID,
                    ConstraintSet.RIGHT, ids, null, ConstraintSet.CHAIN_SPREAD)
        } else if (ids.size == 1) {
            constraints.centerHorizontally(ids[0], ConstraintSet.PARENT_ID)
        }
        constraints.applyTo(block)
    }

    private fun addButton(action: Action): View {
        val button = LayoutInflater.from(block.context).inflate(R.layout.contact_card_action_item, block, false)
        // ConstraintSet addresses views by id, so each button needs its own.
        button.id = View.generateViewId()
        button.findViewById<ImageView>(R.id.icon).setImageResource(action.icon)
        button.findViewById<TextView>(R.id.title).setText(action.title)
        button.setOnClickListener { listener.onActionClicked(action) }
        block.addView(button)
        return button
    }
}
