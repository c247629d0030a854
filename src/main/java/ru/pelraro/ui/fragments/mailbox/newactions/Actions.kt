/*
 * Each constant ties one drawer action to its title, icon and row id. The presenter numbers the
 * actions by their declaration order and stores the last one used by its constant name.
 */
package ru.pelraro.ui.fragments.mailbox.newactions

import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import com.my.mail.R

/**
 * The actions of the new-actions drawer, in the order it lists them: title, icon and the id of the
 * action's row.
 */
enum class Actions(@StringRes val titleResId: Int, @DrawableRes val drawableResId: Int, @IdRes val viewId: Int) {
    /**
     * Renaming a constant breaks the match with a stored last action. Reordering constants changes
     * the highlighted position.
     */
    CREATE_EMAIL(R.string.new_action_create_email, R.drawable.ic_new_action_email, R.id.new_action_create_email),
    DICTATE_EMAIL(R.string.new_action_dictate_email, R.drawable.ic_new_action_dictate, R.id.new_action_dictate_email),
    CREATE_EVENT(R.string.new_action_create_event, R.drawable.ic_new_action_event, R.id.new_action_create_event),
    CREATE_TASK(R.string.new_action_create_task, R.drawable.ic_new_action_task, R.id.new_action_create_task),
    CREATE_CALL(R.string.new_action_create_call, R.drawable.ic_new_action_call, R.id.new_action_create_call)
}
