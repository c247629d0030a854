/*
 * Runs a mark operation through the editor factory from its arguments. newInstance stores the
 * factory and the operation, registerAccessEvent queues a MarkOperationAccessEvent, and that
 * event's access builds an editor on the data manager with itself as listener and calls mark. The
 * dialog is dismissed on completion and on cancellation.
 */
package ru.pelraro.ui.dialogs;

import android.os.Bundle;

import ru.pelraro.logic.cmd.MarkOperation;
import ru.pelraro.logic.content.ContentHolder;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.EditorFactory;
import ru.pelraro.logic.content.FragmentAccessEvent;
import ru.pelraro.logic.content.MailContentService;

public class MarkOperationDialog extends EditorFactoryDialog {

	private MarkOperation getOperation() {
		// Reads back what newInstance stored under extra_operation.
		return (MarkOperation) getArguments().getSerializable("extra_operation");
	}

    public static MarkOperationDialog newInstance(EditorFactory editorFactory, MarkOperation operation) {
        MarkOperationDialog dialog = new MarkOperationDialog();
        Bundle args = EditorFactoryDialog.createEditorArgs(editorFactory);
		args.putSerializable("extra_operation", operation);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	protected void registerAccessEvent() {
		getAccessStateHolder().addAccessEvent(new MarkOperationAccessEvent(this));
	}

	private static class MarkOperationAccessEvent extends FragmentAccessEvent<MarkOperationDialog, MailContentService.CompletedListener> {
		private static final long serialVersionUID = -2750844330886274326L;

		protected MarkOperationAccessEvent(MarkOperationDialog ownerPart) {
			super(ownerPart);
		}

		@Override
		public void access(ContentHolder holder) throws AccessibilityException {
            MarkOperationDialog owner = getOwnerOrThrow();
            owner.getEditorFactory().edit(getDataManagerOrThrow()).withListener(this).mark(owner.getOperation());
		}

		@Override
		public boolean onCancelled() {
			// getOwner can return null here, unlike getOwnerOrThrow, so dismissal only happens
			// while the dialog still exists.
			MarkOperationDialog dialog = getOwner();
			if (dialog != null) {
				dialog.dismissAllowingStateLoss();
			}
			return true;
		}

		@Override
		protected MailContentService.CompletedListener getCallHandler(final MarkOperationDialog dialog) {
			return new MailContentService.CompletedListener() {

				@Override
				public void onCompleted() {
					// Dismisses first, then reports the event complete.
					dialog.dismissAllowingStateLoss();
					onEventComplete();
				}
			};
		}
	}
}
