/*
 * Makes a new PresenterFactory on each call, built from the interactor factory alone.
 */
package ru.pelraro.presentation

import android.app.Activity
import ru.pelraro.interactors.InteractorFactory

/**
 * Gives a screen its [PresenterFactory].
 */
object PresenterFactoryProvider {

    /**
     * Static, so Java callers can call it as PresenterFactoryProvider.create.
     */
    @JvmStatic
    fun create(activity: Activity, interactorFactory: InteractorFactory): PresenterFactory {
        return PresenterFactory(interactorFactory)
    }
}
