/*
 * Answers the fast reply's questions about its screen: the mode, whether it is expanded, the open
 * message's header, threading, the options and a saved state bundle.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.os.Bundle;

import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyMode;
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyParams;

/**
 * The screen that shows fast replies for a message: which fast reply it offers and for which message.
 */
public interface FastReplyHost {

    FastReplyMode getFastReplyMode();

    boolean isFastReplyExpanded();

    HeaderInfo getHeaderInfo();

    boolean isThreadsEnabled();

    FastReplyParams getFastReplyOptions();

    Bundle getFastReplyState();
}
