/*
 * Reuses the confirmation step whole and adds only the mismatch error and its own tag.
 */
package ru.pelraro.pin;

import android.os.Bundle;
import android.view.View;

import com.my.mail.R;

/**
 * The confirmation step again, after a confirmation that differed from the first PIN: it shows
 * the mismatch error and still holds the first PIN.
 */
public class PinMismatchFragment extends SetPinConfirmFragment {

    public static BasePinFragment newInstance(PinCode firstPin) {
        PinMismatchFragment fragment = new PinMismatchFragment();
        Bundle bundle = new Bundle();
        // Kept in the arguments so the first PIN survives the fragment being recreated.
        bundle.putString("extra_entered_first_pin_code", firstPin.getPin());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The parent runs first so the confirm step sets itself up before the error is shown over
        // it.
        super.onViewCreated(view, savedInstanceState);
        showError(R.string.pin_mismatch);
    }

    @Override
    public String getFragmentTag() {
        return "PIN_MISMATCH_FRAGMENT";
    }
}
