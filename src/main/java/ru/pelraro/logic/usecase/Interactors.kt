/*
 * Holds the data manager's interactors; so far only a ThreadInteractor, created once with the
 * object.
 */
package ru.pelraro.logic.usecase

import ru.pelraro.logic.content.MailContentService

/**
 * The data manager's interactors, made once per data manager.
 */
class Interactors(dataManager: MailContentService) {

    private val threadInteractor = ThreadInteractor(dataManager)

    /**
     * Each call returns the same instance, so all callers share one ThreadInteractor.
     */
    fun getThreadInteractor(): ThreadInteractor = threadInteractor
}
