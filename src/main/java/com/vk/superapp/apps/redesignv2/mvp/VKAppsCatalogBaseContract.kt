/*
 * Pairs a catalog screen's view, which follows the fragment from onAttach to onDestroyView, with a
 * presenter. The presenter collects its subscriptions in one CompositeDisposable through
 * disposeOnDetach.
 */
package com.vk.superapp.apps.redesignv2.mvp

import android.content.Context
import android.view.ViewGroup
import com.vk.superapp.api.dto.widgets.actions.WebAction
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

/** What every screen of the apps catalog has: a view that its fragment drives and a presenter. */
interface VKAppsCatalogBaseContract {

    interface View<P : Presenter> {
        val presenter: P

        fun getContext(): Context

        fun onAttach(context: Context)

        fun onCreateView(context: Context, container: ViewGroup?): android.view.View?

        fun onViewCreated(view: android.view.View, context: Context)

        fun onDestroyView()
    }

    interface Presenter {
        fun onAttach()

        fun onDetach()

        /**
         * Empty by default, so presenters with nothing to release need not override it.
         */
        fun onDestroyView() {}

        /** The subscriptions that end when the screen goes. */
        fun getDisposable(): CompositeDisposable

        /**
         * Adds the subscription to getDisposable(), so whatever clears that container also ends
         * this subscription.
         */
        fun disposeOnDetach(disposable: Disposable) {
            getDisposable().add(disposable)
        }

        /** Runs a section's button [action]; a screen that runs none has no handler for it. */
        fun handleAction(action: WebAction, actionTrackCode: String, snippetViewType: String, itemPosition: Int?): Nothing =
            throw UnsupportedOperationException("no handler for ${action.type} ($actionTrackCode, $snippetViewType)")
    }
}
