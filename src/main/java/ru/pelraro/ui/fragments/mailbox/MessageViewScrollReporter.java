/*
 * Sends the message-view scroll analytics event for the given context each time reportScroll is
 * called.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.content.Context;

import ru.pelraro.analytics.MailAppDependencies;

public final class MessageViewScrollReporter implements ScrollReporter {
    @Override
    public void reportScroll(Context context) {
        MailAppDependencies.analytics(context).messageViewScrollEvent();
    }
}
