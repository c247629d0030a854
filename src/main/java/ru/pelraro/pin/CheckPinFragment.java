/*
 * Check step: a four-digit PIN is sent to the presenter with the field locked. The status it
 * reports unlocks the field and then either shows the error or closes.
 */
package ru.pelraro.pin;

import android.os.Bundle;
import android.view.View;

import com.my.mail.R;

import ru.pelraro.pin.check.CheckPinStatus;

/**
 * Asks for the app's PIN: the right one closes the screen with RESULT_OK, a wrong one shows the
 * error and the PIN is asked again.
 */
public class CheckPinFragment extends PinProgressFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setTitle(PinTitleIds.checkPinTitle);
        setPinLength(4);
        pinController.getPinStatus().subscribe(this::onPinChecked);
    }

    private void onPinChecked(CheckPinStatus status) {
        showProgress(false);
        // Every status other than WRONG closes the screen, NOT_SET included.
        if (status == CheckPinStatus.WRONG) {
            showError(R.string.pin_wrong);
        } else {
            closeScreen();
        }
    }

    @Override
    public void onPinEntered(PinCode pinCode) {
        // Progress is shown first, so no second PIN can be typed while this one is checked.
        showProgress(true);
        pinController.checkPin(pinCode);
    }

    @Override
    public String getFragmentTag() {
        return "CHECK_PIN_FRAGMENT";
    }
}
