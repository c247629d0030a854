package ru.pelraro.arch.interactor

import ru.pelraro.interactors.InteractorFactory
import ru.pelraro.ui.fragments.mailbox.AbstractAccessFragment

/**
 * The interactor factory of a screen, for the presenters the screen creates.
 */
object InteractorFactories {

    /** The factory of the attached fragment (its access is made when the fragment attaches). */
    @JvmStatic
    fun of(fragment: AbstractAccessFragment): InteractorFactory? = fragment.accessor
}
