/*
 * Each action reports its own priority and applicability, so the highest-priority applicable one
 * can be picked.
 */
package ru.pelraro.ui.fragments.mailbox.pullactions

/**
 * An action the mail view can take on a pull: of the actions that can apply, the one with the
 * highest priority is applied (see runHighestPriority); remove() undoes what apply() showed.
 */
interface PullAction {
    val priority: Int

    fun canApply(): Boolean

    fun apply()

    fun remove()
}
