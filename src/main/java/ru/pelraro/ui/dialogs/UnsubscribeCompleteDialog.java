/*
 * Headless fragment that runs an unsubscribe edit. newInstance stores an EditorFactory in its
 * arguments and registerAccessEvent queues an UnsubscribeAccessEvent. That event builds an editor
 * on the data manager with itself as listener and the holder as access callback, then executes it.
 * On completion the fragment is dismissed and delivers RESULT_OK carrying the factory; on
 * cancellation it is only dismissed.
 */
package ru.pelraro.ui.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.ContentHolder;
import ru.pelraro.logic.content.EditorCommand;
import ru.pelraro.logic.content.EditorFactory;
import ru.pelraro.logic.content.FragmentAccessEvent;
import ru.pelraro.logic.content.MailContentService;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;

@LogConfig(logLevel = Level.D, logTag = "UnsubscribeCompleteDialog")
public class UnsubscribeCompleteDialog extends HeadlessDialogFragment {

	private static final Log LOG = Log.getLog(UnsubscribeCompleteDialog.class);

	private static final String ARG_EDITOR_FACTORY = "editor_factory";

    private EditorFactory createEditorFactory() {
        // Reads back the factory that newInstance stored under ARG_EDITOR_FACTORY.
        return (EditorFactory) getArguments().getSerializable(ARG_EDITOR_FACTORY);
    }

    public static BaseProgressDialog newInstance(EditorFactory factory) {
		UnsubscribeCompleteDialog dialog = new UnsubscribeCompleteDialog();
		Bundle args = new Bundle();
        args.putSerializable(ARG_EDITOR_FACTORY, factory);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	protected void registerAccessEvent() {
		getAccessStateHolder().addAccessEvent(new UnsubscribeAccessEvent(this));
	}

	private static class UnsubscribeAccessEvent extends FragmentAccessEvent<UnsubscribeCompleteDialog, MailContentService.CompletedListener> {
		private static final long serialVersionUID = -7140088876642732299L;

		protected UnsubscribeAccessEvent(UnsubscribeCompleteDialog ownerPart) {
			super(ownerPart);
		}

		/**
		 * The built editor is cast to EditorCommand to call execute, so the builder chain must
		 * yield an EditorCommand.
		 */
		@Override
		public void access(ContentHolder holder) throws AccessibilityException {
            ((EditorCommand) getOwnerOrThrow()
                 .createEditorFactory().edit(getDataManagerOrThrow())
                 .withListener(this)
                 .withAccessCallBack(holder))
                .execute();
		}

		@Override
		public boolean onCancelled() {
			// getOwner may be null once the fragment is gone, so dismissal is skipped then.
			UnsubscribeCompleteDialog dialog = getOwner();
			if (dialog != null) {
				dialog.dismissAllowingStateLoss();
			}
			return true;
		}

		@Override
		protected MailContentService.CompletedListener getCallHandler(final UnsubscribeCompleteDialog dialog) {
			return new MailContentService.CompletedListener() {

				@Override
				public void onCompleted() {
					dialog.dismissAllowingStateLoss();
					// The result uses the argument key, so the caller gets back the same factory
					// under editor_factory.
					dialog.deliverResult(Activity.RESULT_OK, new Intent().putExtra(ARG_EDITOR_FACTORY, dialog.createEditorFactory()));
				}
			};
		}
	}
}
