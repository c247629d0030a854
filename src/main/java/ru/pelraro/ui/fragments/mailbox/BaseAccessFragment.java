package ru.pelraro.ui.fragments.mailbox;

import androidx.fragment.app.Fragment;

import ru.pelraro.logic.content.AccessCallBack;
import ru.pelraro.logic.content.AccessHost;
import ru.pelraro.logic.content.AccessProcessor;

/**
 * A fragment that runs access events. Its processor is attached while the fragment is resumed,
 * with the hosting activity answering refusals (sign in, PIN, permissions, a folder's password)
 * when it is an AccessCallBack, else its AccessHost's callback; events processed while the
 * fragment is away wait until it resumes.
 */
public abstract class BaseAccessFragment extends Fragment {

    private final AccessProcessor accessProcessor = new AccessProcessor();

    public AccessProcessor getAccessProcessor() {
        return accessProcessor;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof AccessCallBack) {
            accessProcessor.attach(requireContext(), (AccessCallBack) getActivity());
        } else if (getActivity() instanceof AccessHost) {
            accessProcessor.attach(requireContext(), ((AccessHost) getActivity()).getAccessCallBackHolder().getCallBack());
        }
    }

    @Override
    public void onPause() {
        accessProcessor.detach();
        super.onPause();
    }
}
