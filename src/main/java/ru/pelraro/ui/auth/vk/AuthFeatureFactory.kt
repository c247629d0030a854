package ru.pelraro.ui.auth.vk

import ru.pelraro.viewmodel.FragmentComponent
import ru.pelraro.ui.auth.provider.UniversalAuthProvider
import ru.pelraro.ui.auth.universal.OneTapRegViewModel
import ru.pelraro.ui.auth.universal.flow.LoginPresenter
import ru.pelraro.ui.auth.universal.flow.VkSdkProvider

class AuthFeatureFactory(private val authInteractorFactory: UniversalAuthProvider) {

    /**
     * getFlow() runs only inside the lambda, so a flow is created only when FragmentComponent
     * invokes that factory.
     */
    fun provideLoginPresenter(view: LoginPresenter.View): LoginPresenter =
        FragmentComponent.getFragmentComponent<LoginPresenter>(view) { LoginPresenter(authInteractorFactory.getFlow()) }

    /**
     * The VK SDK provider comes from the caller; authInteractorFactory is not used for this view
     * model.
     */
    fun provideVkAuthFeature(view: OneTapRegViewModel.ViewState, vkSdkProvider: VkSdkProvider): OneTapRegViewModel =
        FragmentComponent.getFragmentComponent<OneTapRegViewModel>(view) { OneTapRegViewModel(vkSdkProvider) }
}
