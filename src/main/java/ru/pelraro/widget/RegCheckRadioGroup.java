/*
 * Validates the group with a ValueChecker set from outside. checkValue passes the context and the
 * checked button's id to that checker.
 */
package ru.pelraro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import ru.pelraro.registration.ui.Checkable;
import ru.pelraro.registration.ui.ValueChecker;

/** A radio group of the registration form; its checker gets the checked button's id. */
public class RegCheckRadioGroup extends RadioGroup implements Checkable {

    private ValueChecker<Integer> checker;

    public RegCheckRadioGroup(Context context) {
        super(context);
    }

    public RegCheckRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setValueChecker(ValueChecker<?> checker) {
        this.checker = (ValueChecker<Integer>) checker;
    }

    @Override
    public boolean checkValue() {
        // With no checker set, the group always passes. When no button is checked,
        // getCheckedRadioButtonId gives -1, and the checker receives that value.
        return checker == null || checker.check(getContext(), getCheckedRadioButtonId());
    }
}
