/*
 * Moving runs through an access event. registerAccessEvent queues a MoveAccessEvent with the
 * source folder read from the target fragment, and the event's access starts the move with the
 * event itself as the completion listener. On completion, onMoved dismisses the dialog, prepares
 * the reverse move for undo and reports to the target. The destination id sits in the arguments
 * beside what UndoDialogFragment.createArgs stores, so it survives a recreation of the fragment.
 * Cancelling the event only dismisses the dialog.
 */
package ru.pelraro.ui.dialogs;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ru.pelraro.logic.cmd.UndoCommand;
import ru.pelraro.logic.cmd.UndoPreparedListener;
import ru.pelraro.logic.content.ContentHolder;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.EditorFactory;
import ru.pelraro.logic.content.FragmentAccessEvent;
import ru.pelraro.logic.content.MailContentService;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.ui.fragments.mailbox.MailViewFragment;
import ru.pelraro.ui.fragments.mailbox.MailsAbstractFragment;
import ru.pelraro.ui.fragments.mailbox.UndoStringProvider;

/**
 * Progress dialog that moves the mails of its editor factory from the folder of the list that
 * showed it into the destination folder; once moved, the undo listener gets the move back and the
 * target fragment gets RESULT_OK.
 */
public class MoveCompleteDialog extends UndoDialogFragment {

    private static final String ARG_DESTINATION = "destination_folder_id";

    public static UndoDialogFragment newInstance(EditorFactory editorFactory, UndoStringProvider undoStringProvider,
                                                 UndoPreparedListener undoListener, long destinationFolderId) {
        MoveCompleteDialog dialog = new MoveCompleteDialog();
        dialog.setArguments(createMoveArgs(editorFactory, undoStringProvider, undoListener, destinationFolderId));
        return dialog;
    }

    /**
     * Adds the destination on top of the base undo arguments; it is protected static so a subclass
     * can build the same bundle and add its own keys.
     */
    protected static Bundle createMoveArgs(EditorFactory editorFactory, UndoStringProvider undoStringProvider,
                                           UndoPreparedListener undoListener, long destinationFolderId) {
        Bundle args = UndoDialogFragment.createArgs(editorFactory, undoStringProvider, undoListener);
        args.putLong(ARG_DESTINATION, destinationFolderId);
        return args;
    }

    /** The folder the mails come from: the folder of the list or the open mail that showed the dialog. */
    private long getSourceFolderId() {
        // The result is -1 when the target is null or is neither a mail view nor a mail list;
        // onMoved then offers no undo.
        Fragment target = getTargetFragment();
        if (target instanceof MailViewFragment) {
            return ((MailViewFragment) target).getCurrentFolderId();
        }
        return target instanceof MailsAbstractFragment ? ((MailsAbstractFragment) target).getFolderId() : -1L;
    }

    private long getDestinationFolderId() {
        return getArguments().getLong(ARG_DESTINATION);
    }

    @Override
    protected void registerAccessEvent() {
        // The source folder is read here, while the target fragment is at hand, and kept in the
        // serializable event. The move and its undo then use the same folder even if the target
        // changes later.
        getAccessStateHolder().addAccessEvent(new MoveAccessEvent(this, getSourceFolderId()));
    }

    /** Tells the undo listener how to move the mails back, then hands the result to the target. */
    private void onMoved(final CommonDataManager dataManager, final long from) {
        // dismissAllowingStateLoss is used because the move can complete after the activity has
        // saved its state, when a plain dismiss would throw.
        dismissAllowingStateLoss();
        final EditorFactory editorFactory = getEditorFactory();
        final long to = getDestinationFolderId();
        UndoPreparedListener listener = getUndoPreparedListener();
        // A negative source means the folder is unknown, so no undo is offered; the result is
        // still delivered either way.
        if (listener != null && from >= 0) {
            listener.onUndoPrepared(getTargetFragment(), new UndoCommand() {
                @Override
                public void undo() {
                    // The undo moves the same mails back the other way: a move from folder 5 to
                    // folder 3 is undone by move(3, 5).
                    editorFactory.edit(dataManager).move(to, from);
                }

                @Override
                public void flush() {
                }
            });
        }
        deliverResult(Activity.RESULT_OK);
    }

    private static class MoveAccessEvent extends FragmentAccessEvent<MoveCompleteDialog, MailContentService.CompletedListener> {
        private static final long serialVersionUID = -5043861937562907311L;

        private final long from;

        MoveAccessEvent(MoveCompleteDialog ownerPart, long from) {
            super(ownerPart);
            this.from = from;
        }

        @Override
        public void access(ContentHolder holder) throws AccessibilityException {
            MoveCompleteDialog owner = getOwnerOrThrow();
            // The event passes itself as the listener, so completion reaches the handler that
            // getCallHandler builds for the live owner.
            owner.getEditorFactory().edit(getDataManagerOrThrow()).withListener(this).move(from, owner.getDestinationFolderId());
        }

        @Override
        public boolean onCancelled() {
            // If the dialog is already gone, nothing is dismissed.
            MoveCompleteDialog dialog = getOwner();
            if (dialog != null) {
                dialog.dismissAllowingStateLoss();
            }
            return true;
        }

        @Override
        protected MailContentService.CompletedListener getCallHandler(final MoveCompleteDialog dialog) {
            return () -> {
                // Passes on the data manager the event ran with, so the undo edits through the
                // same manager, and only then finishes the event.
                dialog.onMoved(getDataManager(), from);
                onEventComplete();
            };
        }
    }

    /** Makes this dialog. */
    public static class Factory implements MoveCompleteDialogAbstractFactory {
        /**
         * The factory is Serializable through its interface, so it can be put in a Bundle and make
         * this dialog later.
         */
        private static final long serialVersionUID = -1419565350829457416L;

        @Override
        public UndoDialogFragment createMoveCompleteDialog(EditorFactory editorFactory, UndoStringProvider undoStringProvider,
                                                           UndoPreparedListener undoListener, long destinationFolderId) {
            return newInstance(editorFactory, undoStringProvider, undoListener, destinationFolderId);
        }
    }
}
