/*
 * Turns three millisecond timestamps into a coarse delay label for analytics. abort always returns
 * false.
 */
package ru.pelraro.ui.fragments.mailbox.newmail.send;

import ru.pelraro.analytics.LogEvaluator;

public class SendDelayEvaluator implements LogEvaluator<Long[]> {

    @Override
    public String evaluate(Long[] value) {
        // The array must have at least three elements. Each value is cut to whole minutes before
        // comparing.
        long selectedMinutes = value[0] / 60000;
        long mailboxMinutes = value[1] / 60000;
        long currentMinutes = value[2] / 60000;

        if(selectedMinutes == currentMinutes) {
            return "default";
        }

        // For example, 57 hours gives "50", 27 hours gives "24", 150 hours gives "100", and
        // negative hours give "error".
        long diffHours = (selectedMinutes - mailboxMinutes) / 60;

        if(diffHours < 0) {
            return "error";
        }

        if(diffHours < 24) {
            return Long.toString(diffHours);
        }

        if(diffHours < 30) {
            return "24";
        }

        if(diffHours < 100) {
            return Long.toString((diffHours / 10) * 10);
        }

        return "100";
    }

    @Override
    public boolean abort() {
        return false;
    }
}
