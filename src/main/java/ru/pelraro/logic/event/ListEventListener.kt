package ru.pelraro.logic.event

import ru.pelraro.logic.usecase.LoadItemsUseCase

/**
 * Receives the states of a mail list's load (its items, paging, bottom bar and refresh state) and
 * applies them to the list's controller.
 */
interface ListEventListener : LoadItemsUseCase.Callee
