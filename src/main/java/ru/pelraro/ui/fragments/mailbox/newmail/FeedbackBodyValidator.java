/*
 * Validates a feedback body by removing every copy of the known debug text and checking that what
 * remains is more than whitespace.
 */
package ru.pelraro.ui.fragments.mailbox.newmail;

import com.my.mail.R;

import ru.pelraro.registration.validator.UserDataValidator;

/**
 * A feedback mail must say something: its body, without the device's details that the screen puts
 * into it, may not be blank.
 */
public class FeedbackBodyValidator implements UserDataValidator {

    private static final long serialVersionUID = 1L;

    private final String debugInfo;

    public FeedbackBodyValidator(String debugInfo) {
        this.debugInfo = debugInfo;
    }

    @Override
    public Result getValidationResult(String value) {
        // With no debug info, the body is checked as it is.
        String written = debugInfo == null ? value : value.replace(debugInfo, "");
        // A result of 0 means valid. A body made only of the debug text and spaces gets the
        // empty-body error.
        return new Result(written.trim().isEmpty() ? R.string.feedback_error_empty_body : 0);
    }
}
