/*
 * Holds the fast reply view and the header info of one message, both given at construction and
 * fixed for the listener's life.
 */
package ru.pelraro.ui.fragments.adapter;

import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyView;

/**
 * The fast reply's listener for one message and the view that shows its reply.
 */
public class FastReplyListener {

    private final FastReplyView view;
    private final HeaderInfo headerInfo;

    public FastReplyListener(FastReplyView view, HeaderInfo headerInfo) {
        this.view = view;
        this.headerInfo = headerInfo;
    }

}
