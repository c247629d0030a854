/*
 * Builds, on demand, a column with a sign-in label and a VkAuthAgreementsView, and tells a
 * Listener when they are ready. setup rebuilds the children from its two flags and the state and
 * stores them, so reset can rebuild the same view later. bindListener runs from both setup and
 * setListener and fires only once both a listener and a built button exist, so the two calls may
 * come in either order. Each later setup or reset fires the listener again.
 */
package ru.pelraro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.mail.R;

/**
 * The place of the "sign in with VK" button on the login screens. The VK sign-in service is not
 * part of this app, so the place shows nothing of its own until a screen sets it up: then it shows
 * the button's label for its state and VK ID's agreement line under it.
 */
public class VkAuthButtonView extends FrameLayout {

    /** What the button offers. */
    public enum VAuthButtonState {
        SignIn
    }

    /** What the screen does when the button shows, its agreement line is bound, or consent is asked for. */
    public interface Listener {
        void onButtonShown();

        void onAgreementsBind(VkAuthAgreementsView viewAgreements);

        void onConsentRequested(String avatarURL);
    }

    private Listener listener;
    private TextView button;
    private VkAuthAgreementsView agreements;
    private boolean oneTapEnabled;
    private boolean forcedRegEnabled;
    private VAuthButtonState state;

    public VkAuthButtonView(Context context) {
        super(context);
    }

    public VkAuthButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VkAuthButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the button (with one-tap on) and the agreement line for the given state. */
    public void setup(boolean oneTapEnabled, boolean forcedRegEnabled, VAuthButtonState state) {
        this.oneTapEnabled = oneTapEnabled;
        this.forcedRegEnabled = forcedRegEnabled;
        this.state = state;
        // Clears earlier children, so a repeated setup or a reset replaces the column instead of
        // adding another.
        removeAllViews();
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        button = new TextView(getContext());
        button.setText(R.string.vk_auth_sign_in);
        // The label shows only with one-tap on. The agreement line shows when one-tap or forced
        // registration is on, so forced registration alone leaves just the line.
        button.setVisibility(oneTapEnabled ? VISIBLE : GONE);
        agreements = new VkAuthAgreementsView(getContext());
        agreements.setVisibility(oneTapEnabled || forcedRegEnabled ? VISIBLE : GONE);
        // A tap on the agreement line reaches the Listener only if one is set at the time of the
        // tap.
        agreements.setConsentListener(() -> {
            if (listener != null) {
                listener.onConsentRequested("");
            }
        });
        column.addView(button);
        column.addView(agreements);
        addView(column);
        bindListener();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
        bindListener();
    }

    /** The button's label; empty before the button is set up. */
    public String getButtonText() {
        return button == null ? "" : button.getText().toString();
    }

    /** The button as it was first set up. */
    public void reset() {
        // Does nothing until setup has run, since state is set there.
        if (state != null) {
            setup(oneTapEnabled, forcedRegEnabled, state);
        }
    }

    private void bindListener() {
        if (listener != null && button != null) {
            listener.onButtonShown();
            // onAgreementsBind comes first, so the labels the listener sets are in place when
            // refresh writes them.
            listener.onAgreementsBind(agreements);
            agreements.refresh();
        }
    }
}
