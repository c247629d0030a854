/*
 * The rules run in order and the first failure decides the message. setLogin must be called before
 * validate for the login rule to apply.
 */
package ru.pelraro.registration.validator;

import com.my.mail.R;

import java.util.Locale;

import ru.pelraro.registration.ui.ValueChecker;

/**
 * The new mailbox's password: not empty, of the configured length, other than the login and not
 * weak (it needs both letters and digits).
 */
public class PasswordValidator implements ValueChecker.Validator<String> {

    /** The password rules of the configuration. */
    public static class Config {
        private final int minLength;
        private final int maxLength;

        public Config(int minLength, int maxLength) {
            this.minLength = minLength;
            this.maxLength = maxLength;
        }
    }

    private final Config config;
    private String login;

    public PasswordValidator(Config config) {
        this.config = config;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    @Override
    public int validate(String password) {
        if (password == null || password.isEmpty()) {
            return R.string.reg_err_password_empty;
        }
        // Both bounds are inclusive: with 6 and 40, five characters fail and six pass.
        if (password.length() < config.minLength || password.length() > config.maxLength) {
            return R.string.reg_err_password_length;
        }
        // Containment is checked without regard to case, using Locale.ROOT, so login "Alpha"
        // rejects "xxalpha9". A null or empty login skips this rule.
        if (login != null && !login.isEmpty() && password.toLowerCase(Locale.ROOT).contains(login.toLowerCase(Locale.ROOT))) {
            return R.string.reg_err_password_login;
        }
        boolean hasLetter = false;
        boolean hasDigit = false;
        // Character.isLetter counts letters of any script, so "пароль1" passes while "abcdef" and
        // "123456" are weak.
        for (char c : password.toCharArray()) {
            hasLetter |= Character.isLetter(c);
            hasDigit |= Character.isDigit(c);
        }
        return hasLetter && hasDigit ? 0 : R.string.reg_err_password_weak;
    }
}
