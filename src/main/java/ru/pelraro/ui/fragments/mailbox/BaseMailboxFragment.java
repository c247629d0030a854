/*
 * Base for mailbox fragments that, when created, attaches itself and its saved state to the access
 * observable.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.os.Bundle;

public abstract class BaseMailboxFragment extends AbstractAccessFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAccessObservable().attach(this, savedInstanceState);
    }

}
