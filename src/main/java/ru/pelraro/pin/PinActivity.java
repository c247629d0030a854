/*
 * Hosts the PIN steps in one container. onCreate picks the first step from the intent, and every
 * later step arrives through onResult, which replaces the current one.
 */
package ru.pelraro.pin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.my.mail.R;

/**
 * The PIN screen. With "extra_pin_mode" "set" it sets a new PIN (enter, confirm); otherwise it asks
 * for the app's PIN. It closes with RESULT_OK once the PIN is set or the right one is entered.
 */
public class PinActivity extends AppCompatActivity implements PinResultListener {

    private static final String EXTRA_PIN_MODE = "extra_pin_mode";
    private static final String MODE_SET = "set";

    public static Intent createSetPinIntent(Context context) {
        return new Intent(context, PinActivity.class).putExtra(EXTRA_PIN_MODE, MODE_SET);
    }

    public static Intent createCheckPinIntent(Context context) {
        return new Intent(context, PinActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pin_activity);
        // Only on first creation; after recreation the fragment manager restores whichever step
        // was showing.
        if (savedInstanceState == null) {
            // Calling equals on the constant copes with a missing extra, so any intent without
            // "set" opens the check step.
            boolean setPin = MODE_SET.equals(getIntent().getStringExtra(EXTRA_PIN_MODE));
            onResult(setPin ? new SetPinFragment() : new CheckPinFragment());
        }
    }

    @Override
    public void onResult(BasePinFragment pinResult) {
        // commitAllowingStateLoss lets a step change after the state is saved without throwing,
        // though such a change may be lost on restore.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.pin_container, pinResult, pinResult.getFragmentTag())
                .commitAllowingStateLoss();
    }
}
