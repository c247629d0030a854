/*
 * Ties one processor, one interactor accessor and one BaseViewImpl together for the screen's life.
 * The constructor attaches the callback holder, onResumed attaches the processor, and onDestroy
 * detaches both. Every answer from the user becomes either a retry or a cancel of the waiting
 * events.
 */
package ru.pelraro.ui.base;

import android.app.Activity;

import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.logic.content.AccessCallBackHolder;
import ru.pelraro.logic.content.AccessEvent;
import ru.pelraro.logic.content.AccessEventListener;
import ru.pelraro.logic.content.CompositeAccessProcessor;
import ru.pelraro.ui.fragments.InteractorAccessor;

/**
 * The access handling of a screen that hosts several content parts: their access events run
 * through the screen's {@link CompositeAccessProcessor}, and refusals go to the screen's
 * {@link BaseViewImpl}. The screen's interactors load through the {@link InteractorAccessor} with
 * the screen's callback holder. The processor runs events once the screen has resumed; the answer
 * to a refusal (PIN, permissions, a folder) retries the waiting events or cancels them.
 */
public class AccessProcessorDelegate {

    private final CompositeAccessProcessor accessProcessor;
    private final InteractorAccessor interactorAccessor;
    private final BaseViewImpl baseView;
    private final AccessCallBackHolder callBackHolder;
    /**
     * One listener lasts for the delegate's whole life, so the same object can be registered and
     * removed. It forwards each event unchanged to the processor.
     */
    private final AccessEventListener accessEventListener = new AccessEventListener() {
        @Override
        public void onAccessEvent(AccessEvent event) {
            accessProcessor.process(event);
        }
    };

    public AccessProcessorDelegate(CompositeAccessProcessor accessProcessor, InteractorAccessor interactorAccessor,
                                   BaseViewImpl baseView) {
        this.accessProcessor = accessProcessor;
        this.interactorAccessor = interactorAccessor;
        this.baseView = baseView;
        // The holder is built once from the view and its activity and attached right away, so the
        // interactors have it from construction on.
        this.callBackHolder = new AccessCallBackHolder(baseView, baseView.getActivity());
        interactorAccessor.attach(callBackHolder);
    }

    public InteractorAccessor getInteractorAccessor() {
        return interactorAccessor;
    }

    public AccessEventListener getAccessEventListener() {
        return accessEventListener;
    }

    public AccessCallBackHolder getAccessCallBackHolder() {
        return callBackHolder;
    }

    /** Forgets the requests made for earlier refusals, so the next refusal asks the user again. */
    public void resetAccessState() {
        baseView.resetRequests();
    }

    /** The screen is resumed: the processor runs the events that wait. */
    public void onResumed() {
        // Attaches again on each resume, giving the processor this screen's activity and view.
        accessProcessor.attach(baseView.getActivity(), baseView);
    }

    public void onDestroy() {
        accessProcessor.detach();
        interactorAccessor.detach();
    }

    public void retryAccessCheck() {
        accessProcessor.retry();
    }

    public boolean hasPendingAccess() {
        return accessProcessor.hasPendingEvents();
    }

    public void onPinValidationResult(int resultCode) {
        // Only RESULT_OK (-1) counts as granted; RESULT_CANCELED (0) or any other code cancels the
        // waiting events.
        onAnswer(resultCode == Activity.RESULT_OK);
    }

    public void onPermissionsResult(boolean granted) {
        onAnswer(granted);
    }

    /** The folder the user was asked for, or null when the user turned it down. */
    public void onFolderSelected(MailBoxFolder folder) {
        onAnswer(folder != null);
    }

    private void onAnswer(boolean granted) {
        // Every answer ends up here, so a grant always retries and a refusal always cancels; there
        // is no third outcome.
        if (granted) {
            accessProcessor.retry();
        } else {
            accessProcessor.cancel();
        }
    }
}
