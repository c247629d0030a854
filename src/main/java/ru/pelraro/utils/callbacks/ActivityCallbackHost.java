/*
 * A dialog's owner implements this single method; the request code and the data may both be null,
 * so implementations must accept a result with neither.
 */
package ru.pelraro.utils.callbacks;

import android.content.Intent;

import androidx.annotation.Nullable;

import ru.pelraro.ui.RequestCode;

/**
 * An activity that takes the results of the dialogs it shows: a dialog given a request code hands
 * its result back here, as an activity's result comes to onActivityResult.
 */
public interface ActivityCallbackHost {

    void onDialogResult(@Nullable RequestCode requestCode, int resultCode, @Nullable Intent data);
}
