/*
 * Puts a DatePicker, preset to the given date and with no change listener, in as the dialog's
 * whole view; getPicker lets the caller adjust it before showing.
 */
package ru.pelraro.ui.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import androidx.appcompat.app.AlertDialog;

/**
 * An alert dialog with a date picker. The caller adds the buttons with this dialog as their
 * listener: the positive one hands the picked date to the {@link OnDateSetListener}, any other
 * just closes the dialog.
 */
public class DatePickerAlertDialog extends AlertDialog implements DialogInterface.OnClickListener {

    public interface OnDateSetListener {
        /** {@code monthOfYear} counts from 0, as in {@link java.util.Calendar}. */
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private final DatePicker mPicker;
    private final OnDateSetListener mListener;

    public DatePickerAlertDialog(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context);
        mListener = listener;
        mPicker = new DatePicker(getContext());
        // The null listener means changes to the date are not reported until the positive button
        // is pressed.
        mPicker.init(year, monthOfYear, dayOfMonth, null);
        setView(mPicker);
    }

    public DatePicker getPicker() {
        return mPicker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE && mListener != null) {
            // Clearing focus makes the picker commit an edit still in progress before its values
            // are read.
            mPicker.clearFocus();
            mListener.onDateSet(mPicker, mPicker.getYear(), mPicker.getMonth(), mPicker.getDayOfMonth());
        }
    }
}
