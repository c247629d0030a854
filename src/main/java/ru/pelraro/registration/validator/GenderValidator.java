/*
 * Validates the id of the checked button of a gender choice.
 */
package ru.pelraro.registration.validator;

import android.view.View;

import com.my.mail.R;

import ru.pelraro.registration.ui.ValueChecker;

/** A gender must be chosen: the checked button's id must not be none. */
public class GenderValidator implements ValueChecker.Validator<Integer> {

    @Override
    public int validate(Integer checkedId) {
        // Null and View.NO_ID (-1) both mean nothing is checked; any other id passes.
        return checkedId == null || checkedId == View.NO_ID ? R.string.reg_err_gender : 0;
    }
}
