/*
 * Hosts a SearchMailsFragment for a MailboxSearch read from the launching intent and acts as that
 * list's access component. onCreate wires an AccessCallBackHolder into an InteractorAccessor, and
 * onDestroy detaches the accessor again. The content storage it hands to fragments is built around
 * that same callback holder.
 */
package ru.pelraro.ui;

import android.os.Bundle;

import ru.pelraro.data.entities.MailboxSearch;
import ru.pelraro.logic.content.AccessCallBackHolder;
import ru.pelraro.logic.content.ContentStorage;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.ui.dialogs.manager.DialogManager;
import ru.pelraro.ui.fragments.InteractorAccessor;
import ru.pelraro.ui.fragments.mailbox.AccessComponent;
import ru.pelraro.ui.fragments.mailbox.SearchMailsFragment;

/**
 * The mail search screen: the mails that the search in the extra "extra_search_query" finds (its
 * text as the title; the search itself says what it looks for: a text, a sender, files). It runs
 * the access events of its list.
 */
public class SearchActivity extends BaseMailActivity implements AccessComponent, DialogManager {

    private AccessCallBackHolder callBackHolder;
    private InteractorAccessor interactorAccessor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Made before super.onCreate, which attaches the restored fragments to this host.
        callBackHolder = new AccessCallBackHolder(this, this);
        interactorAccessor = new InteractorAccessor(CommonDataManager.getInstance(this));
        interactorAccessor.attach(callBackHolder);
        super.onCreate(savedInstanceState);
        // The intent must carry a MailboxSearch under this key, and its search text becomes the
        // title.
        MailboxSearch search = (MailboxSearch) getIntent().getSerializableExtra("extra_search_query");
        setTitle(search.getSearchText());
        // Only on a first start: after recreation the fragment manager restores the tagged
        // fragment itself, and adding it again would put a second list on top.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, SearchMailsFragment.newInstance(search), "search_mails")
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the attach made in onCreate before the base class tears the activity down.
        interactorAccessor.detach();
        super.onDestroy();
    }

    @Override
    public ContentStorage getContentStorage() {
        // The holder is supplied through a lambda, so it is read when the storage asks for it, not
        // when this method runs.
        return hostedContentStorage(() -> callBackHolder);
    }

    @Override
    public InteractorAccessor getInteractorAccessor() {
        return interactorAccessor;
    }
}
