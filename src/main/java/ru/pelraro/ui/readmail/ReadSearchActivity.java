/*
 * A read screen whose mail list comes from a search. Its headers accessor wraps a list fragment
 * built from the search parcelled in the intent. It also owns one lazily made controller whose
 * adapter wraps a common mail list adapter, so everything that shows the search's rows shares one
 * adapter.
 */
package ru.pelraro.ui.readmail;

import ru.pelraro.data.entities.MailboxSearch;
import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.ui.fragments.FolderViewTypeProvider;
import ru.pelraro.ui.fragments.adapter.BaseMailMessagesAdapter;
import ru.pelraro.ui.fragments.adapter.CommonMailListAdapter;
import ru.pelraro.ui.fragments.adapter.ItemAdapter;
import ru.pelraro.ui.fragments.mailbox.HeadersAccessorFragment;
import ru.pelraro.ui.fragments.mailbox.ReadSearchMailsFragment;

/**
 * The read screen of a search's mails (a search result tapped, by its header's intent): its pager
 * pages through the search's mails, which {@link ReadSearchMailsFragment} loads into the adapter
 * of the screen's messages controller.
 */
public class ReadSearchActivity extends ReadActivity {

    private MessagesController messagesController;

    @Override
    protected HeadersAccessorFragment createHeadersAccessorFragment(HeaderInfo headerInfo) {
        // getParcelableExtra gives null when extra_search is absent, and that null is what the
        // list fragment then receives.
        MailboxSearch search = getIntent().getParcelableExtra("extra_search");
        return HeadersAccessorFragment.newInstance(ReadSearchMailsFragment.newInstance(search));
    }

    public MessagesController getMessagesController() {
        // Made on the first call and kept for the activity's life, so each caller gets the same
        // controller and adapter.
        if (messagesController == null) {
            // The search's rows look as the search list's rows do.
            messagesController = new MessagesController(new ItemAdapter<>(
                    new CommonMailListAdapter(this, null, null, new FolderViewTypeProvider(this, null, null))));
        }
        return messagesController;
    }

    /** Holds the adapter of the search's mails. */
    public static class MessagesController {

        private final ItemAdapter<BaseMailMessagesAdapter<?>> adapter;

        /**
         * Package-private, so in the shown code only getMessagesController builds one.
         */
        MessagesController(ItemAdapter<BaseMailMessagesAdapter<?>> adapter) {
            this.adapter = adapter;
        }

        public ItemAdapter<BaseMailMessagesAdapter<?>> getAdapter() {
            return adapter;
        }
    }
}
