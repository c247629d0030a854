/*
 * Holds a list of texts. param makes a one-text list, combine concatenates lists in argument
 * order, and toString joins the texts with "; ". For example, combine(param("a"), param("b"))
 * prints "a; b".
 */
package ru.pelraro.util.reporter;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The details that go with an AnalyticsAction report, one text each, in the order given.
 */
public final class AnalyticsParams {

    private final List<String> values;

    private AnalyticsParams(List<String> values) {
        this.values = values;
    }

    public static AnalyticsParams param(String text) {
        return new AnalyticsParams(Collections.singletonList(text));
    }

    /** The app and device facts (version, Android, device, account). */
    public static AnalyticsParams contextParam(Context context) {
        // String.valueOf turns null extras into the text "null" instead of failing.
        return param(String.valueOf(ReportExtras.from(context)));
    }

    public static AnalyticsParams combine(AnalyticsParams... params) {
        // A new list is built, so the inputs are never changed. With no arguments the result
        // prints as an empty string.
        List<String> values = new ArrayList<>();
        for (AnalyticsParams param : params) {
            values.addAll(param.values);
        }
        return new AnalyticsParams(values);
    }

    /** The same as param. */
    public static AnalyticsParams of(String text) {
        return param(text);
    }

    /** The same as combine. */
    public static AnalyticsParams merge(AnalyticsParams... params) {
        return combine(params);
    }

    @Override
    public String toString() {
        // A null text in the list is joined as "null".
        return TextUtils.join("; ", values);
    }
}
