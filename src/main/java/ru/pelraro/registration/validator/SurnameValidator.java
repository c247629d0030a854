/*
 * Reuses NameValidator's checks and ValidatorConfig.isValidName; only the message for an empty
 * value differs.
 */
package ru.pelraro.registration.validator;

import com.my.mail.R;

import ru.pelraro.utils.ValidatorConfig;

/** The account's last name: the rules of the first name. */
public class SurnameValidator extends NameValidator {

    /**
     * Declared again because this class is Serializable too.
     */
    private static final long serialVersionUID = 1L;

    public SurnameValidator(ValidatorConfig config) {
        super(config);
    }

    @Override
    protected int getEmptyError() {
        return R.string.reg_err_last_name;
    }
}
