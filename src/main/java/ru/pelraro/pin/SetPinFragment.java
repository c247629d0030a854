/*
 * First step of setting a PIN: shows the enter-PIN title with a PIN length of 4, then passes each
 * entered code to a new SetPinConfirmFragment for confirmation.
 */
package ru.pelraro.pin;

import android.os.Bundle;
import android.view.View;

import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.LogConfig;

@LogConfig(logLevel = Level.D, logTag = "SetPinFragment")
public class SetPinFragment extends BasePinFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setTitle(PinTitleIds.enterPinTitle);
        setPinLength(4);
    }

    @Override
    public void onPinEntered(PinCode pinCode) {
        showFragment(SetPinConfirmFragment.newInstance(pinCode));
    }

    @Override
    public String getFragmentTag() {
        return "SET_PIN_FRAGMENT";
    }

}
