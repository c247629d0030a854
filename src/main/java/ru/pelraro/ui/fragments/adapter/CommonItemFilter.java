/*
 * Tests list items against one header info, matching mail items by their message id.
 */
package ru.pelraro.ui.fragments.adapter;

import ru.pelraro.logic.content.ListItem;
import ru.pelraro.logic.content.MailItem;
import ru.pelraro.logic.header.HeaderInfo;

/**
 * Matches the list item of the mail the header info describes (the mail open beside the list).
 */
public class CommonItemFilter implements BaseMailMessagesAdapter.ItemFilter<ListItem<?>> {

    private final HeaderInfo headerInfo;

    public CommonItemFilter(HeaderInfo headerInfo) {
        this.headerInfo = headerInfo;
    }

    @Override
    public boolean test(ListItem<?> item) {
        // Items that are not mail never match, and a header info without a message id matches
        // nothing.
        return item instanceof MailItem
                && headerInfo.getMailMessageId() != null
                && headerInfo.getMailMessageId().equals(((MailItem<?>) item).getMailMessageId());
    }
}
