/*
 * Template for mail-list actions: a subclass only supplies createDialog(), and show() attaches
 * that dialog to the target fragment and adds it through the fragment manager. All inputs travel
 * in a shared Builder whose fields the base class reads directly. A subclass Builder only
 * overrides build() to pick the concrete action. The move helper hands the editor factory, undo
 * string provider and undo listener to whichever move dialog factory applies.
 */
package ru.pelraro.logic.content.impl;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import ru.pelraro.logic.cmd.UndoPreparedListener;
import ru.pelraro.logic.content.EditorFactory;
import ru.pelraro.ui.RequestCode;
import ru.pelraro.ui.dialogs.MoveCompleteDialog;
import ru.pelraro.ui.dialogs.MoveCompleteDialogAbstractFactory;
import ru.pelraro.ui.fragments.mailbox.UndoStringProvider;

/**
 * An action of the mail list on the mails of an edit: show() adds its dialog, whose result goes to
 * the fragment under the request code. Actions that move the mails do it in the move dialog of
 * their factory (the plain move dialog when none is given).
 */
public abstract class BaseMailAction {

    /**
     * The builder is kept, not copied. Its fields are read when createMoveDialog and show() run,
     * so a change made to the builder after build() is still seen.
     */
    private final Builder builder;

    protected BaseMailAction(Builder builder) {
        this.builder = builder;
    }

    /** The dialog that carries the action out. */
    protected abstract DialogFragment createDialog();

    protected DialogFragment createMoveDialog(long destinationFolderId) {
        // A null moveDialogFactory means no factory was set, or null was set. The plain factory is
        // then made anew for each dialog.
        MoveCompleteDialogAbstractFactory factory = builder.moveDialogFactory != null
                ? builder.moveDialogFactory : new MoveCompleteDialog.Factory();
        return factory.createMoveCompleteDialog(builder.editorFactory, builder.undoStringProvider,
                builder.undoListener, destinationFolderId);
    }

    protected EditorFactory getEditorFactory() {
        return builder.editorFactory;
    }

    @SuppressWarnings("deprecation")
    public void show() {
        DialogFragment dialog = createDialog();
        // The target fragment and request code carry the dialog's result back. The request code
        // must be set by forFragment or withRequestCode, or id() fails on null.
        dialog.setTargetFragment(builder.fragment, builder.requestCode.id());
        // The dialog is added without a container and tagged with the concrete action's simple
        // class name. commitAllowingStateLoss lets the transaction go through even after the host
        // has saved its state.
        builder.fragmentManager.beginTransaction().add(dialog, getClass().getSimpleName()).commitAllowingStateLoss();
    }

    public abstract static class Builder {
        private Fragment fragment;
        private RequestCode requestCode;
        private EditorFactory editorFactory;
        private UndoStringProvider undoStringProvider;
        private UndoPreparedListener undoListener;
        private MoveCompleteDialogAbstractFactory moveDialogFactory;
        private FragmentManager fragmentManager;

        public Builder forFragment(Fragment fragment, RequestCode requestCode) {
            this.fragment = fragment;
            this.requestCode = requestCode;
            return this;
        }

        /**
         * Replaces only the request code. Called after forFragment, it overrides the code given
         * there.
         */
        public Builder withRequestCode(RequestCode requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder withEditorFactory(EditorFactory editorFactory) {
            this.editorFactory = editorFactory;
            return this;
        }

        public Builder withUndoStringProvider(UndoStringProvider undoStringProvider) {
            this.undoStringProvider = undoStringProvider;
            return this;
        }

        public Builder withUndoListener(UndoPreparedListener undoListener) {
            this.undoListener = undoListener;
            return this;
        }

        public Builder withMoveDialogFactory(MoveCompleteDialogAbstractFactory moveDialogFactory) {
            this.moveDialogFactory = moveDialogFactory;
            return this;
        }

        public Builder withFragmentManager(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
            return this;
        }

        /**
         * Each concrete Builder returns its own action type here, since that action's constructor
         * is private.
         */
        public abstract BaseMailAction build();
    }
}
