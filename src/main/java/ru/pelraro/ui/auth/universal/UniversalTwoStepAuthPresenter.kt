/*
 * Adjusts the shared two-step auth presenter. SMS opens the password-with-SMS step, the login step
 * ignores fromState, and setLogin flags empty input before updating the login.
 */
package ru.pelraro.ui.auth.universal

import android.content.Context
import ru.pelraro.ui.auth.TwoStepAuthPresenter
import ru.pelraro.ui.auth.TwoStepAuthPresenterImpl

class UniversalTwoStepAuthPresenter(
    appContext: Context,
    currentTheme: TwoStepAuthPresenter.View.Theme,
    loginFlowInitiator: TwoStepAuthPresenter.PresenterCallbacks
    ): TwoStepAuthPresenterImpl(appContext, loginFlowInitiator, currentTheme) {

    override fun openSmsStep() {
        openStep(TwoStepAuthPresenter.View.Step.PASSWORD_WITH_SMS)
    }

    override fun openLoginStep(fromState: String?) {
        openStep(loginStep)
    }

    override fun setLogin(loginInput: String?) {
        // Null and a zero-length string both count as empty.
        setLoginEmpty(loginInput == null || loginInput.length == 0)
        updateLogin(loginInput)
    }
}
