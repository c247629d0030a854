/*
 * Presenter contract for the welcome screen, plus the view calls it drives.
 */
package ru.pelraro.ui.auth.welcome;

public interface WelcomePresenter {

    void onViewCreated();

    void onBackPressed();

    interface WelcomeView {

        void dismiss();

        void showIcon(IconType iconType);
    }
}
