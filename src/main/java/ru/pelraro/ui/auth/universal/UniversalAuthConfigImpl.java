/*
 * Answers the two-step presenter's config questions with fixed values. Both error factories wrap
 * the given anchor in the same kind of view, so primary and secondary errors look alike and differ
 * only by their anchor.
 */
package ru.pelraro.ui.auth.universal;

import android.view.View;
import android.widget.TextView;

import ru.pelraro.auth.ErrorView;
import ru.pelraro.ui.auth.TwoStepAuthPresenter;

/**
 * The universal login window's config: its layout theme, errors shown in the anchor view, no skip.
 */
final class UniversalAuthConfigImpl implements UniversalAuthConfig {

    @Override
    public TwoStepAuthPresenter.View.Theme getTheme() {
        return TwoStepAuthPresenter.View.Theme.UNIVERSAL_WINDOW;
    }

    @Override
    public ErrorView createPrimaryAction(View anchor) {
        // Makes a new wrapper on each call. It holds nothing but the anchor, so two wrappers over
        // one view behave the same.
        return new AnchorErrorView(anchor);
    }

    @Override
    public ErrorView createSecondaryAction(View anchor) {
        return new AnchorErrorView(anchor);
    }

    @Override
    public boolean isSkipAllowed() {
        return false;
    }

    private static final class AnchorErrorView implements ErrorView {
        private final View mAnchor;

        AnchorErrorView(View anchor) {
            mAnchor = anchor;
        }

        @Override
        public void showError(String error) {
            // Only a TextView anchor takes the message; any other kind of view is just made
            // visible.
            if (mAnchor instanceof TextView) {
                ((TextView) mAnchor).setText(error);
            }
            mAnchor.setVisibility(View.VISIBLE);
        }

        @Override
        public void hideError() {
            // GONE rather than INVISIBLE, so the hidden error gives its space back to the layout.
            mAnchor.setVisibility(View.GONE);
        }
    }
}
