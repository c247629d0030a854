/*
 * Keeps its date in a Calendar field and shows it as long-format date text. setDate and getDate
 * both clone the Calendar, so the caller and the widget never share an instance.
 */
package ru.pelraro.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/** Shows a date (day, month and year); a click on it lets its owner pick another. */
public class DateEditor extends AppCompatTextView {

    /**
     * Starts at the current moment, but no text is shown until setDate is called.
     */
    private Calendar date = new GregorianCalendar();

    public DateEditor(Context context) {
        super(context);
    }

    public DateEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDate(Calendar date) {
        this.date = (Calendar) date.clone();
        setText(DateFormat.getDateInstance(DateFormat.LONG).format(this.date.getTime()));
    }

    public Calendar getDate() {
        return (Calendar) date.clone();
    }
}
