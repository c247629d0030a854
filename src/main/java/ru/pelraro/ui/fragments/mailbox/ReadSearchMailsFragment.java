/*
 * Lists the mails found by one mailbox search inside ReadSearchActivity. The search comes in
 * through the arguments, or from saved state after recreation, and builds the load params. Loaded
 * items go to the adapter owned by the activity's messages controller.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.os.Bundle;

import java.util.List;

import ru.pelraro.data.entities.MailboxSearch;
import ru.pelraro.logic.content.ListItem;
import ru.pelraro.logic.folders.items.LoadParams;
import ru.pelraro.logic.folders.items.LoadSearchItemsParams;
import ru.pelraro.ui.fragments.adapter.BaseMailMessagesAdapter;
import ru.pelraro.ui.fragments.adapter.ItemAdapter;
import ru.pelraro.ui.readmail.ReadSearchActivity;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.LogConfig;

@LogConfig(logLevel = Level.D, logTag = "ReadSearchMailsAccessorFragment")
public class ReadSearchMailsFragment extends MailsAccessorFragment<MailboxSearch> {
    /**
     * Set in onCreate before calling super, and saved under a different key than the argument key.
     */
    private MailboxSearch mailboxSearch;

    public static ReadSearchMailsFragment newInstance(MailboxSearch mailboxSearch) {
        ReadSearchMailsFragment fragment = new ReadSearchMailsFragment();
        Bundle args = new Bundle();
        args.putSerializable("extra_mailbox_search", mailboxSearch);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public ItemAdapter<BaseMailMessagesAdapter<?>> getAdapterHolder() {
        // The host activity must be a ReadSearchActivity; the adapter lives in its messages
        // controller, not in this fragment.
        return ((ReadSearchActivity) getLifecycleActivity()).getMessagesController().getAdapter();
    }

    @Override
    public BaseMailMessagesAdapter getAdapter() {
        return getAdapterHolder().getInnerAdapter();
    }

    @Override
    protected void onMailItemsLoaded(List<ListItem<?>> mailMessages) {
        getAdapter().setMailMessages(mailMessages);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Once the fragment has been recreated, saved state wins over the arguments.
        if (savedInstanceState == null) {
            this.mailboxSearch = (MailboxSearch) getArguments().getSerializable("extra_mailbox_search");
        } else {
            this.mailboxSearch = (MailboxSearch) savedInstanceState.getSerializable("state_mailbox_search");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("state_mailbox_search", this.mailboxSearch);
    }

    @Override
    protected LoadParams<?> createLoader() {
        // Each load uses the current search; both flags are passed as false.
        return new LoadSearchItemsParams(this.mailboxSearch, false, false);
    }

    @Override
    public ReadSearchMailsFragment getSelfFragment() {
        return this;
    }
}
