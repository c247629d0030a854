package ru.pelraro.ui.readmail;

import ru.pelraro.ui.BaseMailActivity;
import ru.pelraro.ui.fragments.FolderViewTypeProvider;
import ru.pelraro.ui.fragments.adapter.BaseMailMessagesAdapter;
import ru.pelraro.ui.fragments.adapter.CommonMailListAdapter;
import ru.pelraro.ui.fragments.adapter.ItemAdapter;

/**
 * The read screen of a search's mails: its part that loads the search puts the mails into the
 * adapter of the screen's messages controller.
 */
public class ReadSearchActivity extends BaseMailActivity {

    private MessagesController messagesController;

    public MessagesController getMessagesController() {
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

        MessagesController(ItemAdapter<BaseMailMessagesAdapter<?>> adapter) {
            this.adapter = adapter;
        }

        public ItemAdapter<BaseMailMessagesAdapter<?>> getAdapter() {
            return adapter;
        }
    }
}
