/*
 * Serializable through UserDataValidator, so it carries its ValidatorConfig with it;
 * SurnameValidator changes only the message for an empty value.
 */
package ru.pelraro.registration.validator;

import android.text.TextUtils;

import com.my.mail.R;

import ru.pelraro.utils.ValidatorConfig;

/**
 * The account's first name: it must be given and hold only what the configuration allows.
 */
public class NameValidator implements UserDataValidator {

    private static final long serialVersionUID = 1L;

    private final ValidatorConfig config;

    public NameValidator(ValidatorConfig config) {
        this.config = config;
    }

    @Override
    public Result getValidationResult(String value) {
        // Null and empty values fail before the configuration is asked, with the overridable empty
        // message.
        if (TextUtils.isEmpty(value)) {
            return new Result(getEmptyError());
        }
        // Any other value is up to config.isValidName.
        return new Result(config.isValidName(value) ? 0 : R.string.name_invalid);
    }

    /** The message when nothing was typed. */
    protected int getEmptyError() {
        return R.string.reg_err_first_name;
    }
}
