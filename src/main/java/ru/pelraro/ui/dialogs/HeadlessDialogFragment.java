/*
 * Runs subclasses as plain fragments without a dialog window by turning off showsDialog in
 * onCreate.
 */
package ru.pelraro.ui.dialogs;

import android.os.Bundle;

abstract class HeadlessDialogFragment extends EditorFactoryDialog {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setShowsDialog(false);
	}

}
