/*
 * Builds an interactor factory when it is attached. Once the view exists, it starts a
 * ReadMailsAccessorController on itself with the params from createLoadParams. Loaded items arrive
 * through onMailsLoaded and are handed to onItemsLoaded, and the controller's adapter is
 * getMailboxCallbacks. The accessor is destroyed with the fragment, not with its view.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import java.util.List;

import ru.pelraro.arch.scope.ScopeProviders;
import ru.pelraro.interactor.InteractorFactories;
import ru.pelraro.interactors.InteractorFactory;
import ru.pelraro.logic.content.ListItem;
import ru.pelraro.logic.folders.items.LoadParams;
import ru.pelraro.ui.fragments.adapter.BaseMailMessagesAdapter;
import ru.pelraro.utils.TypeCasts;

/**
 * A reply menu with fast reply that also loads the mails of a container of type {@code T} (a
 * thread) for the read screen: once its view and fast reply are set up it loads by the params of
 * {@link #createLoadParams()}, and the loaded mails go to {@link #onItemsLoaded(List)}. Its host
 * gives the loading access as every access screen does ({@link AccessComponent}).
 */
public abstract class BaseMailsAccessorFragment<T> extends BottomLineReplyMenuFragment implements AccessorFragment<T> {

    private InteractorFactory interactorFactory;
    private ReadMailsAccessor mailsAccessor;

    protected abstract void onItemsLoaded(List<ListItem<?>> list);

    protected abstract LoadParams<?> createLoadParams();

    /** The adapter that the loaded mails go to. */
    public abstract BaseMailMessagesAdapter<?> getMailboxCallbacks();

    @Override
    public BaseMailMessagesAdapter<?> getAdapter() {
        return getMailboxCallbacks();
    }

    @Override
    public void onMailsLoaded(List<ListItem<?>> items) {
        onItemsLoaded(items);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Made in onAttach because onViewCreated and onDestroy use it later; the context is cast
        // to AccessComponent to reach its interactor accessor.
        interactorFactory = InteractorFactories.create(requireActivity(), ScopeProviders.from(this),
                TypeCasts.cast(context, AccessComponent.class).getInteractorAccessor());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mailsAccessor = new ReadMailsAccessorController(this, interactorFactory);
        // Load params are taken once for each created view, after the superclass has set up its
        // view.
        mailsAccessor.onInitialized(createLoadParams());
    }

    @Override
    public void onDestroy() {
        // Null when the view was never created, for example when the fragment is destroyed before
        // onViewCreated; then there is nothing to destroy.
        if (mailsAccessor != null) {
            mailsAccessor.destroyAccessor(interactorFactory.getAccessor());
        }
        super.onDestroy();
    }
}
