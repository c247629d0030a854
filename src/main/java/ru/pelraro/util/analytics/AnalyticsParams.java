/*
 * Holds report details as an ordered list of texts; combine concatenates these lists and toString
 * joins the texts with "; ".
 */
package ru.pelraro.util.analytics;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.pelraro.util.reporter.ReportExtras;

/**
 * The details that go with an analytics report, one text each, in the order given.
 */
public final class AnalyticsParams {

    private final List<String> values;

    private AnalyticsParams(List<String> values) {
        this.values = values;
    }

    public static AnalyticsParams text(String text) {
        // Single-element and unmodifiable; combine copies the values into a new list rather than
        // adding to this one.
        return new AnalyticsParams(Collections.singletonList(text));
    }

    /** The app and device facts (version, Android, device, account). */
    public static AnalyticsParams fromContext(Context context) {
        // String.valueOf turns a null result into the text "null" instead of failing.
        return text(String.valueOf(ReportExtras.from(context)));
    }

    /**
     * The order follows the arguments: combine(text("a"), text("b")) prints as "a; b". With no
     * arguments the result prints as an empty string.
     */
    public static AnalyticsParams combine(AnalyticsParams... params) {
        List<String> values = new ArrayList<>();
        for (AnalyticsParams param : params) {
            values.addAll(param.values);
        }
        return new AnalyticsParams(values);
    }

    @Override
    public String toString() {
        return TextUtils.join("; ", values);
    }
}
