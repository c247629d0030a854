/*
 * Puts a plain-text clip on the system clipboard and shows a short toast, either on demand through
 * show or from a long click.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.my.mail.R;

/**
 * Copies a text to the clipboard, labelled with what it is, and says so in a toast. As a long-click
 * listener it copies when its view is held.
 */
public class CopyTextAction implements View.OnLongClickListener {

    private final int labelRes;
    private final String text;
    private final int toastRes;

    public CopyTextAction(int labelRes, String text, int toastRes) {
        this.labelRes = labelRes;
        this.text = text;
        this.toastRes = toastRes;
    }

    /** A text copied as it is, with the plain "copied" toast. */
    public CopyTextAction(String text) {
        // A label resource of 0 means there is no label resource, so show then uses the text
        // itself as the clip's label.
        this(0, text, R.string.text_copied_toast);
    }

    public void show(Context context) {
        // For example, labelRes 0 with the text "abc" gives a clip labelled "abc" that holds
        // "abc".
        CharSequence label = labelRes == 0 ? text : context.getString(labelRes);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
        Toast.makeText(context, toastRes, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onLongClick(View v) {
        show(v.getContext());
        // Returning true consumes the long click, so the view does not go on to treat it as an
        // ordinary click.
        return true;
    }
}
