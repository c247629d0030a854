/*
 * Lists the results of one MailboxSearch: newInstance stores the search in the arguments, onCreate
 * reads it back, createLoader turns it into search load params, and loaded items go into a lazily
 * built adapter that the list view shares.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.data.entities.MailThreadRepresentation;
import ru.pelraro.data.entities.MailboxSearch;
import ru.pelraro.data.entities.MetaThread;
import ru.pelraro.logic.content.ListItem;
import ru.pelraro.logic.folders.items.LoadParams;
import ru.pelraro.logic.folders.items.LoadSearchItemsParams;
import ru.pelraro.logic.header.HeaderInfoBuilder;
import ru.pelraro.ui.fragments.FolderViewTypeProvider;
import ru.pelraro.ui.fragments.adapter.BaseMailMessagesAdapter;
import ru.pelraro.ui.fragments.adapter.CommonMailListAdapter;
import ru.pelraro.ui.fragments.adapter.ItemAdapter;

/**
 * The mail search screen's list: the mails that its search finds among the account's mails, in
 * the mail list's rows. Its search types say which part of a mail a search looks in (the whole
 * text, the sender, the recipients, the subject); a search intent carries one by name, and the
 * search analytics report the one picked. A tapped mail opens as a search hit, on the search's
 * read screen.
 */
public class SearchMailsFragment extends MailsAccessorFragment<MailboxSearch>
        implements CommonMailListAdapter.MessageSelectionListener {

    public enum SearchType {
        TEXT,
        FROM,
        TO,
        SUBJECT
    }

    /**
     * Argument key under which newInstance stores the search and onCreate reads it back.
     */
    private static final String EXTRA_MAILBOX_SEARCH = "extra_mailbox_search";

    /**
     * Set in onCreate from the arguments; createLoader and onMessageSelected both read it.
     */
    private MailboxSearch mailboxSearch;
    /**
     * Built on first use by getAdapterHolder and then kept, so the list view and the loaded items
     * always share one adapter.
     */
    private ItemAdapter<BaseMailMessagesAdapter<?>> adapterHolder;

    public static SearchMailsFragment newInstance(MailboxSearch mailboxSearch) {
        SearchMailsFragment fragment = new SearchMailsFragment();
        Bundle args = new Bundle();
        // Kept in the arguments, so a recreated fragment still finds its search.
        args.putSerializable(EXTRA_MAILBOX_SEARCH, mailboxSearch);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public ItemAdapter<BaseMailMessagesAdapter<?>> getAdapterHolder() {
        // Whichever of getAdapter, onCreateView or onMailItemsLoaded runs first creates the
        // holder; later calls reuse it.
        if (adapterHolder == null) {
            CommonMailListAdapter adapter = new CommonMailListAdapter(requireActivity(), null, null,
                    new FolderViewTypeProvider(requireActivity(), null, null));
            // The fragment itself receives row taps.
            adapter.setSelectionListener(this);
            adapterHolder = new ItemAdapter<>(adapter);
        }
        return adapterHolder;
    }

    @Override
    public BaseMailMessagesAdapter getAdapter() {
        return getAdapterHolder().getInnerAdapter();
    }

    @Override
    protected void onMailItemsLoaded(List<ListItem<?>> mailMessages) {
        // Goes to the inner adapter, not the wrapping ItemAdapter.
        getAdapter().setMailMessages(mailMessages);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, which starts loading by createLoader.
        mailboxSearch = (MailboxSearch) requireArguments().getSerializable(EXTRA_MAILBOX_SEARCH);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The whole view is a vertical RecyclerView built in code, bound to the holder that
        // loading fills.
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(getAdapterHolder());
        return list;
    }

    @Override
    protected LoadParams<?> createLoader() {
        return new LoadSearchItemsParams(mailboxSearch, false, true);
    }

    @Override
    public void onMessageSelected(MailMessage message) {
        // Builds header info from the tapped message, marks it as a result of this fragment's
        // search, and starts the view activity from the resulting intent.
        startActivity(HeaderInfoBuilder.asSearchResult(HeaderInfoBuilder.fromMessage(message), mailboxSearch, true)
                .getViewActivityIntent(requireActivity()));
    }

    @Override
    public void onThreadSelected(MailThreadRepresentation thread) {
    }

    @Override
    public void onMetaThreadSelected(MetaThread metaThread) {
    }

    @Override
    public SearchMailsFragment getSelfFragment() {
        return this;
    }
}
