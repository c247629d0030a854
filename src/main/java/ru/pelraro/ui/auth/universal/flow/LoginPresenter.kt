package ru.pelraro.ui.auth.universal.flow

import ru.pelraro.viewmodel.BaseViewModel

/**
 * The login screen's model over the universal auth flow that the provider hands out.
 */
class LoginPresenter(private val flow: AuthFlow) : BaseViewModel<LoginPresenter.View>() {
    interface View

    /** The flow emits no state to the view yet. */
    override fun subscribe(consumer: FlowConsumer<View>) {
    }
}
