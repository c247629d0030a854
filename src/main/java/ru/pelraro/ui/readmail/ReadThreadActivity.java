/*
 * A read screen over one thread: its headers accessor wraps a list fragment made from the given
 * header's thread id, and the screen stands in as fast-reply host.
 */
package ru.pelraro.ui.readmail;

import android.os.Bundle;

import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.ui.ToolbarAnimatorFactory;
import ru.pelraro.ui.fragments.mailbox.FastReplyHost;
import ru.pelraro.ui.fragments.mailbox.HeadersAccessorFragment;
import ru.pelraro.ui.fragments.mailbox.ReadThreadMailsFragment;
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyParams;
import ru.pelraro.view.toolbar.ToolbarScrollHelper;

/**
 * The read screen of a thread's mails (a mail tapped on the thread screen): its pager pages through
 * the thread, whose mails {@link ReadThreadMailsFragment} loads. That part is a reply menu with
 * the thread's fast reply, whose host this screen is: the reply goes to the current mail.
 */
public class ReadThreadActivity extends ReadActivity implements FastReplyHost, ToolbarAnimatorFactory {

    @Override
    protected HeadersAccessorFragment createHeadersAccessorFragment(HeaderInfo headerInfo) {
        // headerInfo must not be null, because its thread id is read at once, before any fragment
        // exists.
        return HeadersAccessorFragment.newInstance(ReadThreadMailsFragment.newInstance(headerInfo.getThreadId()));
    }

    @Override
    public boolean isFastReplyExpanded() {
        return false;
    }

    @Override
    public HeaderInfo getHeaderInfo() {
        return getCurrentHeaderInfo();
    }

    @Override
    public boolean isThreadsEnabled() {
        // Always true here, since this screen pages only through a thread's mails.
        return true;
    }

    @Override
    public FastReplyParams getFastReplyOptions() {
        // Both fast-reply inputs are always null on this screen, and isFastReplyExpanded is always
        // false.
        return null;
    }

    @Override
    public Bundle getFastReplyState() {
        return null;
    }

    /** The toolbar stays in place over the pages. */
    @Override
    public ToolbarScrollHelper getToolbarAnimator() {
        return null;
    }
}
