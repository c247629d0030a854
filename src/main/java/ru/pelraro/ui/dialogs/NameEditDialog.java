/*
 * Text input dialog for editing a name. Its arguments carry the title, login, previous name and a
 * validator. The field is prefilled with the previous name, capitalizes sentences and accepts at
 * most 30 characters. On OK the trimmed text is validated: an error becomes a snackbar on the
 * target fragment, otherwise the target gets RESULT_OK with all the arguments plus arg_name.
 */
package ru.pelraro.ui.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.vk.qr.R;

import ru.pelraro.registration.validator.UserDataValidator;
import ru.pelraro.snackbar.SnackbarHost;
import ru.pelraro.util.snackbar.SnackbarFactory;

public class NameEditDialog extends TextInputDialog {
	private EditText nameEditText;

    /**
     * Adds login, previous name and validator to the title and message bundle from
     * TextInputDialog.
     */
    protected static Bundle createArgs(int title, String login, String name, UserDataValidator prevValidator) {
        Bundle args = TextInputDialog.createArgs(title, 0);
        args.putSerializable("arg_login", login);
		args.putString("arg_prev_name", name);
		args.putSerializable("arg_validator", prevValidator);
		return args;
	}

	public static NameEditDialog newInstance(int title, String login, String name, UserDataValidator prevValidator) {
		// Rejected early because createContentView calls length() on this name.
		if (name == null) {
			throw new IllegalArgumentException("name == null");
		}
		NameEditDialog dialog = new NameEditDialog();
		dialog.setArguments(createArgs(title, login, name, prevValidator));
		return dialog;
	}

    @Override
	protected View createContentView(LayoutInflater inflater) {
		View view = super.createContentView(inflater);
		String name =  getArguments().getString("arg_prev_name");
        final EditText inputText = (EditText) view.findViewById(R.id.text);
        inputText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        inputText.setText(name);
        // Puts the cursor after the prefilled text, e.g. "abc" gives position 3.
        inputText.setSelection(name.length());
        inputText.setOnFocusChangeListener(this);
        // Typing past 30 characters is blocked by the length filter.
        inputText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        nameEditText = inputText;
		return view;
	}

    @Override
	public void onDestroyView() {
		super.onDestroyView();
        // Removes the focus listener set in createContentView, so the destroyed view no longer
        // calls back into this dialog.
        nameEditText.setOnFocusChangeListener(null);
	}

    @Override
	protected void onOkInput() {
        Fragment target = getTargetFragment();
        if (target != null) {
            // Trimmed before validation, so "  abc " is checked and returned as "abc".
            String text = nameEditText.getText().toString().trim();
            UserDataValidator.Result result = ((UserDataValidator) getArguments().getSerializable("arg_validator")).getValidationResult(text);
            if (result.isError()) {
                // The target must implement SnackbarHost. On error no result is sent.
                SnackbarFactory.from(getContext())
                        .newSnackbar()
                        .host((SnackbarHost) target)
                        .text(result.getErrorMessage(getLifecycleActivity()))
                        .show();
                return;
            }
			Intent intent = new Intent();
            // Copies every argument, so arg_login and arg_prev_name travel with the new name.
            intent.putExtras(getArguments());
            intent.putExtra("arg_name", text);
			target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
		}
	}

}
