/*
 * Subclasses supply the load params, the adapter and its wrapper, and they handle the loaded
 * items. onCreate builds a ReadMailsAccessorController from this fragment and its accessor and
 * starts it with the params from createLoader. onMailsLoaded forwards its items to
 * onMailItemsLoaded. onDestroy has the controller release the accessor before the base class's
 * destroy runs.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.os.Bundle;

import java.util.List;

import ru.pelraro.logic.content.ListItem;
import ru.pelraro.logic.folders.items.LoadParams;
import ru.pelraro.ui.fragments.adapter.BaseMailMessagesAdapter;
import ru.pelraro.ui.fragments.adapter.ItemAdapter;

/**
 * A screen part that loads the mails of a container of type {@code T} (a search) for the read
 * screen: on create it starts loading by the params of {@link #createLoader()}, and the loaded
 * mails go to {@link #onMailItemsLoaded(List)}.
 */
public abstract class MailsAccessorFragment<T> extends AbstractAccessFragment implements AccessorFragment<T> {

    private ReadMailsAccessor mailsAccessor;

    /** The adapter that the host's list shows, around the mails' adapter. */
    public abstract ItemAdapter<BaseMailMessagesAdapter<?>> getAdapterHolder();

    @Override
    public abstract BaseMailMessagesAdapter getAdapter();

    protected abstract void onMailItemsLoaded(List<ListItem<?>> mailMessages);

    protected abstract LoadParams<?> createLoader();

    public abstract MailsAccessorFragment<T> getSelfFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller is made in onCreate, so createLoader is called once per creation, and a
        // recreated fragment starts loading anew.
        mailsAccessor = new ReadMailsAccessorController(this, getAccessor());
        mailsAccessor.onInitialized(createLoader());
    }

    @Override
    public void onMailsLoaded(List<ListItem<?>> items) {
        onMailItemsLoaded(items);
    }

    @Override
    public void onDestroy() {
        // The controller is released before super.onDestroy runs.
        mailsAccessor.destroyAccessor(getAccessor().getAccessor());
        super.onDestroy();
    }
}
