/*
 * Owns one AccessProcessor for the fragment's whole life and connects it to the hosting activity
 * only between onResume and onPause. It also builds presenters on the host's interactors. Results
 * arriving through the inherited onRequestResult are passed on to onActivityResult(RequestCode,
 * int, Intent), which subclasses override.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.content.Intent;

import ru.pelraro.arch.scope.ScopeProviders;
import ru.pelraro.interactor.InteractorFactories;
import ru.pelraro.logic.content.AccessCallBack;
import ru.pelraro.logic.content.AccessHost;
import ru.pelraro.logic.content.AccessProcessor;
import ru.pelraro.presentation.PresenterFactory;
import ru.pelraro.presentation.PresenterFactoryProvider;
import ru.pelraro.ui.RequestCode;
import ru.pelraro.utils.TypeCasts;

/**
 * A fragment that runs access events. Its processor is attached while the fragment is resumed,
 * with the hosting activity answering refusals (sign in, PIN, permissions, a folder's password)
 * when it is an AccessCallBack, else its AccessHost's callback; events processed while the
 * fragment is away wait until it resumes. The results of its requests come to
 * {@link #onActivityResult(RequestCode, int, Intent)}.
 */
public abstract class BaseAccessFragment extends PermissionsFragment {

    /**
     * Created with the fragment and kept across pauses, so getAccessProcessor always returns the
     * same object; only its attachment changes.
     */
    private final AccessProcessor accessProcessor = new AccessProcessor();

    public AccessProcessor getAccessProcessor() {
        return accessProcessor;
    }

    /** Makes the fragment's presenters, on the interactors of its host (an AccessComponent). */
    public PresenterFactory getPresenterFactory() {
        // Builds a new factory on every call, from the activity, this fragment's scope and the
        // interactor accessor of the activity as an AccessComponent; requireActivity throws
        // IllegalStateException when the fragment is not attached.
        AccessComponent host = TypeCasts.cast(requireActivity(), AccessComponent.class);
        return PresenterFactoryProvider.create(requireActivity(),
                InteractorFactories.create(requireActivity(), ScopeProviders.from(this), host.getInteractorAccessor()));
    }

    public void startActivityForResult(Intent intent, RequestCode requestCode) {
        startActivityForRequest(intent, requestCode);
    }

    @Override
    public void onRequestResult(RequestCode requestCode, int resultCode, Intent data) {
        // The superclass handles the result first, and subclasses then see every result through
        // onActivityResult.
        super.onRequestResult(requestCode, resultCode, data);
        onActivityResult(requestCode, resultCode, data);
    }

    /** The result of a request the fragment (or a dialog for it) made. */
    public void onActivityResult(RequestCode requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // An activity that is itself an AccessCallBack is used even when it is also an AccessHost;
        // an activity that is neither leaves the processor unattached.
        if (getActivity() instanceof AccessCallBack) {
            accessProcessor.attach(requireContext(), (AccessCallBack) getActivity());
        } else if (getActivity() instanceof AccessHost) {
            accessProcessor.attach(requireContext(), ((AccessHost) getActivity()).getAccessCallBackHolder().getCallBack());
        }
    }

    @Override
    public void onPause() {
        // Detached before the superclass pauses, which undoes the attach made in onResume.
        accessProcessor.detach();
        super.onPause();
    }
}
