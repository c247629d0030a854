/*
 * Shows an error by setting a text view's text and making it visible, and hides it by clearing the
 * text and removing the view from the layout.
 */
package ru.pelraro.auth;

import android.view.View;
import android.widget.TextView;

/** An {@link ErrorView} over a text view, which is shown only while it holds an error. */
public class LoginErrorView implements ErrorView {

    private final TextView textView;

    public LoginErrorView(TextView textView) {
        this.textView = textView;
    }

    @Override
    public void showError(String error) {
        textView.setText(error);
        textView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideError() {
        textView.setText(null);
        // GONE rather than INVISIBLE, so the hidden error takes no space.
        textView.setVisibility(View.GONE);
    }
}
