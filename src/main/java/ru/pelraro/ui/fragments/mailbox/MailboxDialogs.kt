/*
 * Shows the mailbox's confirmation and folder-picking dialogs for a hosted fragment.
 * Remove-from-trash, not-spam, archive and remove are each configured through their action's
 * Builder and then shown. Each builder gets the editor factory, the undo strings, an undo listener
 * from a new UndoListenerListMessagesFabric, the fragment with its request code and the activity's
 * fragment manager. The spam, move and metathread-move dialogs are created directly, pointed at
 * the fragment with their own RequestCode and added under a tag, so the fragment tells results
 * apart by these codes.
 */
package ru.pelraro.ui.fragments.mailbox

import androidx.fragment.app.Fragment
import com.my.mail.R
import ru.pelraro.access.grants.GrantsChecker
import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.logic.content.EditorFactory
import ru.pelraro.logic.content.impl.ArchiveAction
import ru.pelraro.logic.content.impl.NoSpamAction
import ru.pelraro.logic.content.impl.RemoveAction
import ru.pelraro.logic.content.impl.RemoveFromTrashAction
import ru.pelraro.ui.RequestCode
import ru.pelraro.ui.dialogs.CheckSenderInAddressBookCompleteDialog
import ru.pelraro.ui.dialogs.FolderSelectionDialogFactory
import ru.pelraro.ui.dialogs.MoveCompleteDialogAbstractFactory
import ru.pelraro.ui.dialogs.MoveWithMetaThreadsDialog
import ru.pelraro.ui.dialogs.UndoListenerListMessagesFabric

class MailboxDialogs(
        private val fragment: Fragment,
        private val moveDialogFactory: MoveCompleteDialogAbstractFactory
) {
    /**
     * A new fabric is made on every call, and each dialog takes its listener from its own
     * instance.
     */
    private fun createUndoListenerFabric(): UndoListenerListMessagesFabric {
        return UndoListenerListMessagesFabric()
    }

    /**
     * This is read on each use through requireActivity, which throws if the fragment is not
     * attached to an activity, so every show method must run while the fragment is attached.
     */
    private val fragmentManager
        get() = fragment.requireActivity().supportFragmentManager

    fun showRemoveFromTrashDialog(
            editorFactory: EditorFactory,
            undoStringProvider: UndoStringProvider) {
        // The remove-from-trash builder and the remove builder are the only ones here that also
        // get moveDialogFactory.
        RemoveFromTrashAction.Builder()
                .forFragment(fragment, RequestCode.REMOVE_FROM_TRASH_DIALOG)
                .withEditorFactory(editorFactory)
                .withUndoStringProvider(undoStringProvider)
                .withUndoListener(createUndoListenerFabric().getForFolder(-1L))
                .withRequestCode(RequestCode.REMOVE_FROM_TRASH_DIALOG)
                .withMoveDialogFactory(moveDialogFactory)
                .withFragmentManager(fragmentManager)
                .build()
                .show()
    }

    fun showNoSpamDialog(editorFactory: EditorFactory, undoStringProvider: UndoStringProvider) {
        NoSpamAction.Builder()
                .withEditorFactory(editorFactory)
                .withUndoStringProvider(undoStringProvider)
                .withUndoListener(createUndoListenerFabric().notSpamListener)
                .forFragment(fragment, RequestCode.NO_SPAM_DIALOG)
                .withRequestCode(RequestCode.NO_SPAM_DIALOG)
                .withFragmentManager(fragmentManager)
                .build()
                .show()
    }

    fun showMarkSpamDialog(editorFactory: EditorFactory,
                           undoStringProvider: UndoStringProvider) {
        // The undo listener is bound to the spam folder id.
        val spamDialog = CheckSenderInAddressBookCompleteDialog.newInstance(editorFactory, undoStringProvider, createUndoListenerFabric().getForFolder(MailBoxFolder.ID_SPAM))
        spamDialog.setRequestTarget(fragment, RequestCode.SPAM_DIALOG)
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state, but a dialog added then may not come back after restore.
        fragmentManager.beginTransaction().add(spamDialog, "MarkSpam").commitAllowingStateLoss()
    }

    fun showArchiveDialog(editorFactory: EditorFactory,
                          undoStringProvider: UndoStringProvider) {
        ArchiveAction.Builder()
                .withUndoStringProvider(undoStringProvider)
                .withUndoListener(createUndoListenerFabric().getForFolder(500010L))
                .withEditorFactory(editorFactory)
                .forFragment(fragment, RequestCode.ARCHIVE_MAIL)
                .withFragmentManager(fragmentManager)
                .withRequestCode(RequestCode.ARCHIVE_MAIL)
                .build()
                .show()
    }

    fun showMoveDialog(folderId: Long, editorFactory: EditorFactory, undoStringProvider: UndoStringProvider) {

        // The current folder id is passed twice, raw and through GrantsChecker.checkFolder.
        val dialog = FolderSelectionDialogFactory.newInstance(R.string.action_move_to_folder,
                editorFactory,
                createUndoListenerFabric(),
                undoStringProvider,
                moveDialogFactory,
                GrantsChecker.checkFolder(folderId),
                folderId,
                500014L)
        dialog.setRequestTarget(fragment, RequestCode.MOVE_DIALOG)
        fragmentManager.beginTransaction().add(dialog, "FOLDER_SELECTION_DIALOG").commitAllowingStateLoss()
    }

    fun showRemoveDialog(editorFactory: EditorFactory,
                         undoStringProvider: UndoStringProvider) {
        RemoveAction.Builder()
                .withUndoStringProvider(undoStringProvider)
                .withUndoListener(createUndoListenerFabric().getForFolder(MailBoxFolder.ID_TRASH))
                .withEditorFactory(editorFactory)
                .forFragment(fragment, RequestCode.REMOVE_DIALOG)
                .withFragmentManager(fragmentManager)
                .withRequestCode(RequestCode.REMOVE_DIALOG)
                .withMoveDialogFactory(moveDialogFactory)
                .build()
                .show()
    }

    fun showMoveWithMetathreadsDialog(editorFactory: EditorFactory) {
        // The trash folder id is passed as the dialog's folder, and the title comes from string
        // resources.
        val dialog = MoveWithMetaThreadsDialog.newInstance(fragment.getString(R.string.move_with_metathreads), editorFactory, MailBoxFolder.ID_TRASH)
        dialog.setRequestTarget(fragment, RequestCode.MOVE_WITH_META_THREADS)
        fragmentManager.beginTransaction().add(dialog, "MoveOperation").commitAllowingStateLoss()
    }
}
