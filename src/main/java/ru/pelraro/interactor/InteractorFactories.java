/*
 * Gives Java code a plain static way to build an InteractorFactory; create only passes its
 * arguments on, with the activity serving as the context.
 */
package ru.pelraro.interactor;

import androidx.fragment.app.FragmentActivity;

import ru.pelraro.arch.scope.ScopeOwner;
import ru.pelraro.interactors.InteractorFactory;
import ru.pelraro.ui.fragments.InteractorAccessor;

/**
 * Makes the interactor factory of a screen hosted by {@code activity}.
 */
public final class InteractorFactories {

    private InteractorFactories() {
    }

    public static InteractorFactory create(FragmentActivity activity, ScopeOwner scopeOwner, InteractorAccessor accessor) {
        return InteractorFactory.create(activity, scopeOwner, accessor);
    }
}
