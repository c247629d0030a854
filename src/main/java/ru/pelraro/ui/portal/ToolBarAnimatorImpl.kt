/*
 * Collects the animator factories registered for the toolbar's scroll animation.
 */
package ru.pelraro.ui.portal

import ru.pelraro.view.toolbar.ToolbarScrollHelper

/** Moves the portal mail screen's toolbar as its content scrolls, with the bars registered beside it. */
class ToolBarAnimatorImpl : ToolbarScrollHelper {

    /**
     * Keeps registration order and holds each factory once; removing one that is absent does
     * nothing.
     */
    private val animatorFactories = LinkedHashSet<ToolbarScrollHelper.AnimatorFactory>()

    override fun registerAnimatorFactory(factory: ToolbarScrollHelper.AnimatorFactory) {
        animatorFactories.add(factory)
    }

    override fun unregisterAnimatorFactory(factory: ToolbarScrollHelper.AnimatorFactory) {
        animatorFactories.remove(factory)
    }
}
