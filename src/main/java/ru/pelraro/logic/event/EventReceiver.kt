/*
 * Callback contract for a list's load: an interactor calls one method per kind of change, and each
 * call carries only its own piece of state. The interface fixes no order between the calls.
 */
package ru.pelraro.logic.event

import ru.pelraro.logic.usecase.AdapterState
import ru.pelraro.logic.usecase.AdsState
import ru.pelraro.logic.usecase.BottomBarState

/**
 * Receives what a list's items interactor reports: the items, the paging and bottom bar states,
 * whether it loads, and a failed refresh or a cancelled load.
 */
interface EventReceiver {
    fun onAdapterState(state: AdapterState)

    fun onAdsState(state: AdsState)

    fun onBottomBarState(state: BottomBarState)

    fun onLoadingStateChanged(loading: Boolean)

    fun onRefreshFailed()

    fun onLoadCanceled()
}
