/*
 * Base alert dialog with one text field. createArgs stores the title and message string ids.
 * onCreateDialog builds the content through createContentView and sets the title and the OK and
 * Cancel buttons. OK leads to onOkInput, while Cancel, back or an outside tap leads to
 * onCancelInput; both are empty hooks for subclasses. Focusing the field forces the soft keyboard
 * visible.
 */
package ru.pelraro.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import com.my.mail.R;

import ru.pelraro.uikit.dialog.AlertDialogWrapper;

public class TextInputDialog extends AbstractAccessDialog implements View.OnFocusChangeListener {
	/**
	 * Dialog title
	 */
	private static final String ARG_TITLE = "title";
	/**
	 * Dialog message
	 */
	private static final String ARG_MESSAGE = "message";
	private EditText inputText;

	/**
	 * The title must be a valid string resource, since getTitleText passes it to getString.
	 */
	public static Bundle createArgs(@StringRes int title, @StringRes int message) {
		Bundle args = new Bundle();
		args.putInt(ARG_TITLE, title);
		args.putInt(ARG_MESSAGE, message);
		return args;
	}

	protected View createContentView(LayoutInflater inflater) {
		// Inflated without a parent; the builder attaches it through setView.
		View v = inflater.inflate(R.layout.dlg_folder_pass, null, false);
        EditText inputText = (EditText) v.findViewById(com.vk.qr.R.id.text);
        inputText.setOnFocusChangeListener(this);
        // Stored so subclasses can reach the field through getInputText.
        setInputText(inputText);
		return v;
	}

	public CharSequence getTitleText() {
		return getString(getArguments().getInt(ARG_TITLE));
	}

	@Override
	public void onCancel(final DialogInterface dialog) {
		onCancelInput();
	}

    @Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getLifecycleActivity();
		AlertDialogWrapper.AlertDialogBuilder builder = new AlertDialogWrapper.AlertDialogBuilder(activity);
		// Inflates with the builder's context so the view takes on the dialog's theme.
		View v = createContentView(LayoutInflater.from(builder.getContext()));
		builder.setTitle(getTitleText());
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onOkInput();
			}
		}).setNegativeButton(com.vk.qr.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onCancelInput();
            }
        }).setCancelable(true)
          .setOnCancelListener(new DialogInterface.OnCancelListener() {
            // Forwards to onCancel, so the cancel button and back or outside cancel end at the
            // same hook.
            @Override
            public void onCancel(DialogInterface dialog) {
                TextInputDialog.this.onCancel(dialog);
            }
        }).setView(v);
		final AlertDialogWrapper dialog = builder.create();
		return dialog.asDialog();
	}

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            Dialog dialog = getDialog();
            if (dialog != null) {
                Window window = dialog.getWindow();
                if (window != null) {
                    // Applied only when the dialog and its window exist; ALWAYS_VISIBLE shows the
                    // keyboard as the field gains focus.
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        }
    }

    public EditText getInputText()
    {
        return inputText;
    }

    public void setInputText(EditText mInputText)
    {
        this.inputText = mInputText;
    }

	/**
	 * Called from the OK button; does nothing here, and subclasses override it to act on the text.
	 */
	protected void onOkInput() {

	}
	/**
	 * Called on Cancel and on any cancel of the dialog; empty by default.
	 */
	protected void onCancelInput() {

	}
}
