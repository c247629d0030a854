/*
 * Second step of setting a PIN: the first entry arrives in the fragment arguments, and each new
 * 4-digit entry is compared with it. A match subscribes to the controller's PIN state, asks the
 * controller to reset the PIN to the entered code and shows progress; any state delivered then
 * hides progress and closes the screen. A mismatch is reported through the located
 * MismatchNotifier, and PinMismatchFragment is shown carrying the first PIN.
 */
package ru.pelraro.pin;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import ru.pelraro.pin.lock.PinPresenter;
import ru.pelraro.services.notify.MismatchNotifier;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.utils.Locator;

/**
 * Password confirmation fragment
 */
@LogConfig(logLevel = Level.D, logTag = "SetPinConfirmFragment")
public class SetPinConfirmFragment extends PinProgressFragment {

    private PinCode firstPinCode;

    /**
     * Stores the PIN under the same key that onCreate, restoreState and onSaveInstanceState use.
     */
    public static BasePinFragment newInstance(PinCode firstPin) {
        SetPinConfirmFragment fragment = new SetPinConfirmFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_entered_first_pin_code", firstPin.getPin());
        fragment.setArguments(bundle);
        return fragment;
    }

    private void hideProgressAndDismiss() {
        showProgress(false);
        super.closeScreen();
    }

    private void submitPin(PinCode pinCode) {
        // Subscribing before resetPin means the subscription is already in place when the reset
        // runs.
        pinController.getPinState().subscribe(this::onPinChecked);

        pinController.resetPin(pinCode);

        showProgress(true);
    }

    /**
     * The state value is ignored; any emitted state ends the flow.
     */
    @SuppressWarnings("unused")
    private void onPinChecked(PinPresenter.PinState pinState) {
        hideProgressAndDismiss();
    }


    protected void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            String userPinCode = savedInstanceState.getString("extra_entered_first_pin_code");
            firstPinCode = new PinCode(userPinCode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String userPinCode = getArguments().getString("extra_entered_first_pin_code");
            // A missing or empty value leaves firstPinCode null.
            if (!TextUtils.isEmpty(userPinCode)) {
                firstPinCode = new PinCode(userPinCode);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("extra_entered_first_pin_code", firstPinCode.getPin());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setTitle(PinTitleIds.confirmPinTitle);
        setPinLength(4);
        // Runs after onCreate, so a PIN from saved state replaces the one read from the arguments.
        restoreState(savedInstanceState);
    }

    @Override
    public void onPinEntered(final PinCode pinCode) {
        // Equality is decided by PinCode.equals; on inequality the user is sent to the mismatch
        // screen instead of being asked again here.
        if (firstPinCode.equals(pinCode)) {
            submitPin(pinCode);
        } else {
            Locator.from(getContext()).locate(MismatchNotifier.class).notifyMismatch();
            showFragment(PinMismatchFragment.newInstance(firstPinCode));
        }
    }

    @Override
    public String getFragmentTag() {
        return "SET_PIN_CONFIRM_FRAGMENT";
    }
}
