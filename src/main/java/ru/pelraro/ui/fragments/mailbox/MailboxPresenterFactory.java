/*
 * Keeps only the application context and passes it into each presenter it makes.
 * createFilePickerPresenter adds that context and forwards the four collaborators it is given.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.content.Context;

import ru.pelraro.ui.fragments.mailbox.newmail.filepicker.FilePickerPresenter;
import ru.pelraro.ui.fragments.mailbox.newmail.filepicker.PickerResultView;
import ru.pelraro.ui.fragments.mailbox.newmail.filepicker.delegate.FilePickerDelegate;

/**
 * Makes the presenters of the mailbox's screens; the app registers it with the Locator.
 */
public class MailboxPresenterFactory {

    private final Context context;

    public MailboxPresenterFactory(Context context) {
        // The application context is taken, so the factory never holds on to the activity or
        // service that made it.
        this.context = context.getApplicationContext();
    }

    public FilePickerPresenter createFilePickerPresenter(FilePickerDelegate delegate, FilePickerPresenter.PickerView view,
                                                         PickerResultView resultView, FilePickerPresenter.StateInfoProvider stateInfo) {
        return new FilePickerPresenter(context, delegate, view, resultView, stateInfo);
    }
}
