/*
 * Keeps one state flow that the view's calls change and every subscriber renders. Typing switches
 * between the forced button and the default buttons, resuming continues a forced sign-in, and
 * startAuth runs the blocking flow off the main thread and stores its result.
 */
package ru.pelraro.ui.auth.universal.flow

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.pelraro.viewmodel.BaseViewModel

/**
 * The login screen's model of the forced VK ID sign-in over the universal auth flow that the
 * provider hands out: an address that must sign in with VK ID gets the VK ID button in place of
 * the default buttons, and the button's sign-in ends in success or in a reset of the screen.
 */
class ForceVkidAuthViewModel(private val flow: AuthFlow) : BaseViewModel<ForceVkidAuthViewModel.ViewCallback>() {

    interface ViewCallback {
        fun showForceVkidButton(email: String)
        fun showDefaultAuthButtons()
        fun onForceVkidEmailChanged(email: String)
        fun onVkidAuthSuccess(state: ForceVkidAuthContract.State.Success)
        fun onVkidRegistrationRequired(state: ForceVkidAuthContract.State.Blocked)
        fun onResetRequested()
    }

    /**
     * Starts as Idle. A state flow skips a value equal to the current one, so setting Default
     * twice, or ForceButton with the same address, renders once. Success and Blocked compare by
     * identity, so each new one renders.
     */
    private val state = MutableStateFlow<ForceVkidAuthContract.State>(ForceVkidAuthContract.State.Idle)

    override fun subscribe(consumer: FlowConsumer<ViewCallback>) {
        consumer.consume(state) { render(it) }
    }

    /** The typed address changed: a forced one shows the VK ID button, another the default buttons again. */
    fun onEmailChanged(email: String) {
        // A non-forced address brings the default buttons back only after a forced state. For
        // example, typing a plain address on a fresh, Idle screen calls no callback at all.
        if (flow.isVkidForced(email)) {
            state.value = ForceVkidAuthContract.State.ForceButton(email)
        } else if (state.value is ForceVkidAuthContract.State.ForceButton ||
            state.value is ForceVkidAuthContract.State.EmailChanged
        ) {
            state.value = ForceVkidAuthContract.State.Default
        }
    }

    /** Back on the screen with a forced address typed (VK ID's own screens were over it): its sign-in goes on. */
    fun onResume() {
        val current = state.value
        if (current is ForceVkidAuthContract.State.ForceButton) {
            // The new state differs from ForceButton, so it is emitted even though the address is
            // the same. A second resume finds EmailChanged and does nothing.
            state.value = ForceVkidAuthContract.State.EmailChanged(current.email)
        }
    }

    fun startAuth(email: String) {
        // InProgress is set at once on the caller's thread. The flow's result is assigned back in
        // the model's scope, and it is dropped if that scope is cancelled first.
        state.value = ForceVkidAuthContract.State.InProgress
        viewModelScope.launch {
            state.value = withContext(Dispatchers.IO) { flow.signIn(email) }
        }
    }

    fun resetState() {
        // A new subscriber receives the current state, so without this reset a handled Success or
        // Blocked would render again when the view subscribes anew.
        state.value = ForceVkidAuthContract.State.Idle
    }

    private fun ViewCallback.render(state: ForceVkidAuthContract.State) {
        when (state) {
            is ForceVkidAuthContract.State.ForceButton -> showForceVkidButton(state.email)
            is ForceVkidAuthContract.State.Default -> showDefaultAuthButtons()
            is ForceVkidAuthContract.State.EmailChanged -> onForceVkidEmailChanged(state.email)
            is ForceVkidAuthContract.State.Success -> onVkidAuthSuccess(state)
            is ForceVkidAuthContract.State.Blocked -> onVkidRegistrationRequired(state)
            is ForceVkidAuthContract.State.Cancelled -> onResetRequested()
            else -> Unit
        }
    }
}
