package ru.pelraro.registration.validator;

import android.text.TextUtils;

import com.my.mail.R;

/**
 * The account's first name: it must be given.
 */
public class NameValidator implements UserDataValidator {

    private static final long serialVersionUID = 1L;

    @Override
    public Result getValidationResult(String value) {
        return new Result(TextUtils.isEmpty(value) ? R.string.reg_err_first_name : 0);
    }
}
