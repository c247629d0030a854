/*
 * Fragment that loads the messages of one mail thread, identified by an id in its arguments, and
 * passes the loaded list to the messages adapter obtained from getAvailableFastReply.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.os.Bundle;

import java.util.List;

import ru.pelraro.logic.content.ListItem;
import ru.pelraro.logic.folders.items.LoadParams;
import ru.pelraro.logic.folders.items.LoadThreadMessagesParams;
import ru.pelraro.ui.fragments.adapter.BaseMailMessagesAdapter;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.LogConfig;

@LogConfig(logLevel = Level.D, logTag = "ReadThreadMailsAccessorFragment")
public class ReadThreadMailsFragment extends BaseMailsAccessorFragment<String> {

    public static ReadThreadMailsFragment newInstance(String threadId) {
        ReadThreadMailsFragment readMailsFragment = new ReadThreadMailsFragment();
        final Bundle args = new Bundle();
        // Stored with putSerializable but read back with getString; the value is a String, so both
        // calls handle it.
        args.putSerializable("thread_id", threadId);
        readMailsFragment.setArguments(args);

        return readMailsFragment;
    }

    private String getThreadId() {
        // Requires the arguments set by newInstance; getArguments() is null for an instance
        // created any other way.
        return getArguments().getString("thread_id");
    }

    @Override
    protected void onItemsLoaded(List<ListItem<?>> list) {
        getMailboxCallbacks().setMailMessages(list);
    }

    @Override
    protected LoadParams<?> createLoadParams() {
        return new LoadThreadMessagesParams(getThreadId(), false);
    }

    @Override
    public BaseMailMessagesAdapter<?> getMailboxCallbacks() {
        return getAvailableFastReply().getMessagesAdapter();
    }
}
