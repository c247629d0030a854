/*
 * Keeps the loader of a list as a child fragment under a fixed tag and exposes that loader's mails
 * through a delegate that outlives any change of adapter. startLoading adds the accessor given to
 * newInstance only when the child manager holds none under the tag. It commits at once, so the
 * lookup right after it finds the child, and then hands the child's adapter to the delegate. The
 * delegate wraps that adapter in an ItemAdapter and keeps its own list of observers. Observers
 * that register before loading, or before a new adapter arrives, are moved onto each new wrapper.
 * getListState reads only the delegate's mails.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.pelraro.logic.content.ListItem;
import ru.pelraro.ui.fragments.adapter.BaseMailMessagesAdapter;
import ru.pelraro.ui.fragments.adapter.ItemAdapter;

/**
 * The read screen's headless part for the list its pager pages through (a thread's mails, a
 * search's): it holds as its child the accessor fragment that loads the list's mails
 * ({@link ReadThreadMailsFragment}, {@link ReadSearchMailsFragment}), added when loading starts
 * (a recreated part has it back), and hands the mails on through its {@link HeadersDelegate}.
 */
public class HeadersAccessorFragment extends Fragment {

    /**
     * The tag is how the child is found again, both right after the add and after the fragment
     * manager restores it on recreation.
     */
    private static final String TAG_ACCESSOR = "mails_accessor";

    /** The accessor to add when loading starts; a recreated part has its child back instead. */
    private Fragment accessor;
    /**
     * Made with the fragment and never replaced, so callers can keep it and register observers
     * before startLoading has run.
     */
    private final HeadersDelegate delegate = new HeadersDelegate();

    /** A part whose list {@code accessor} (an {@link AccessorFragment}) loads. */
    public static HeadersAccessorFragment newInstance(Fragment accessor) {
        HeadersAccessorFragment fragment = new HeadersAccessorFragment();
        fragment.accessor = accessor;
        return fragment;
    }

    /** Adds the accessor, which loads the list's mails as it is made; its adapter feeds the delegate. */
    public void startLoading() {
        FragmentManager fragmentManager = getChildFragmentManager();
        // The accessor is added only when no child exists yet. After recreation the manager
        // restores the child, and the field is null because newInstance did not run, so nothing is
        // added twice. commitNow creates the child synchronously, so the lookup below already sees
        // it.
        if (findAccessor() == null && accessor != null) {
            fragmentManager.beginTransaction().add(accessor, TAG_ACCESSOR).commitNow();
        }
        // The child is looked up by tag instead of using the field, so a restored child gets its
        // adapter handed on too.
        AccessorFragment<?> added = findAccessor();
        if (added != null) {
            // A repeated call with the same adapter leaves the delegate untouched, so calling
            // startLoading again does no harm.
            delegate.setMailsAdapter(added.getAdapter());
        }
    }

    private AccessorFragment<?> findAccessor() {
        // getChildFragmentManager throws while the fragment is not attached, so null is returned
        // before then. A child of another type under the tag counts as none.
        Fragment fragment = isAdded() ? getChildFragmentManager().findFragmentByTag(TAG_ACCESSOR) : null;
        return fragment instanceof AccessorFragment ? (AccessorFragment<?>) fragment : null;
    }

    /** The part that loads the list's mails; null until loading started. */
    public AccessorFragment<?> getHeadersLoader() {
        return findAccessor();
    }

    /** Whether the list shows mails yet. */
    public MailListStateManager.State getListState() {
        // EMPTY covers both the time before loading starts and a loaded list with no mails.
        return delegate.getMails().isEmpty() ? MailListStateManager.State.EMPTY : MailListStateManager.State.MAIL_LIST;
    }

    public HeadersDelegate getHeadersDelegate() {
        return delegate;
    }

    /**
     * The list's mails as the accessor loads them: its adapter, wrapped as a list shows it, and
     * its observers, told of each change of the mails (they may register before loading starts).
     */
    public static class HeadersDelegate {

        private final List<RecyclerView.AdapterDataObserver> observers = new ArrayList<>();
        private ItemAdapter<BaseMailMessagesAdapter<?>> adapter;

        void setMailsAdapter(BaseMailMessagesAdapter<?> mailsAdapter) {
            // Identity check: the same inner adapter keeps the current wrapper, and its observers
            // stay registered as they are.
            if (adapter != null && adapter.getInnerAdapter() == mailsAdapter) {
                return;
            }
            if (adapter != null) {
                // Observers leave the old wrapper first, so they stop hearing about mails that are
                // no longer shown.
                for (RecyclerView.AdapterDataObserver observer : observers) {
                    adapter.unregisterAdapterDataObserver(observer);
                }
            }
            adapter = new ItemAdapter<>(mailsAdapter);
            for (RecyclerView.AdapterDataObserver observer : observers) {
                adapter.registerAdapterDataObserver(observer);
                // Each observer is told onChanged because everything it saw has been replaced,
                // even though the new wrapper sent no event of its own.
                observer.onChanged();
            }
        }

        /** The adapter of the list's mails, wrapped; null until loading started. */
        public RecyclerView.Adapter<?> getAdapter() {
            return adapter;
        }

        /** The mails loaded so far. */
        @NonNull
        public List<ListItem<?>> getMails() {
            // Before any adapter the result is an immutable empty list. After that it is whatever
            // the inner adapter returns as its mail items.
            return adapter == null ? Collections.emptyList() : adapter.getInnerAdapter().getMailItems();
        }

        public void registerObserver(RecyclerView.AdapterDataObserver observer) {
            // The observer is kept even without an adapter, so that setMailsAdapter can attach it
            // later.
            observers.add(observer);
            if (adapter != null) {
                adapter.registerAdapterDataObserver(observer);
            }
        }

        public void unregisterObserver(RecyclerView.AdapterDataObserver observer) {
            observers.remove(observer);
            if (adapter != null) {
                adapter.unregisterAdapterDataObserver(observer);
            }
        }
    }
}
