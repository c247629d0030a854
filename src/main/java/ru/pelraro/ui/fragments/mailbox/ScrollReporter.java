/*
 * Implementers receive a context with each scroll report.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.content.Context;

/**
 * Reports that the user scrolled a view (for example to analytics).
 */
public interface ScrollReporter {
    void reportScroll(Context context);
}
