/*
 * Creates the two auth view models through FragmentComponent.getFragmentComponent, keyed to the
 * given view, with a lambda that builds a new instance. The login model gets a flow from the
 * injected UniversalAuthProvider each time it is built. The one-tap model receives the
 * VkSdkProvider passed in by the caller.
 */
package ru.pelraro.ui.auth.vk

import ru.pelraro.viewmodel.FragmentComponent
import ru.pelraro.ui.auth.provider.UniversalAuthProvider
import ru.pelraro.ui.auth.universal.OneTapRegViewModel
import ru.pelraro.ui.auth.universal.flow.ForceVkidAuthViewModel
import ru.pelraro.ui.auth.universal.flow.VkSdkProvider

class AuthFeatureFactory(private val authInteractorFactory: UniversalAuthProvider) {

    fun provideLoginPresenter(view: ForceVkidAuthViewModel.ViewCallback): ForceVkidAuthViewModel =
        FragmentComponent.getFragmentComponent<ForceVkidAuthViewModel>(view) { ForceVkidAuthViewModel(authInteractorFactory.getFlow()) }

    fun provideVkAuthFeature(view: OneTapRegViewModel.ViewState, vkSdkProvider: VkSdkProvider): OneTapRegViewModel =
        FragmentComponent.getFragmentComponent<OneTapRegViewModel>(view) { OneTapRegViewModel(vkSdkProvider) }
}
