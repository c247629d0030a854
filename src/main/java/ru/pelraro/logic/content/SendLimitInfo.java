/*
 * Carries no fields; because it is Serializable, it can travel wherever an object must be saved or
 * passed whole.
 */
package ru.pelraro.logic.content;

import java.io.Serializable;

/**
 * Why the server refused to send a mail now: the account reached its sending limit. The write
 * screen's view is told it (NewMailView.onSendLimitReached).
 */
public class SendLimitInfo implements Serializable {

    private static final long serialVersionUID = 3803405936475284177L;
}
