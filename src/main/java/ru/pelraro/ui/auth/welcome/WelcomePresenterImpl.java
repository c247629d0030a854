/*
 * Welcome presenter that, once the view is created, reads the icon type from the app configuration
 * and shows it. On back press it dismisses the view.
 */
package ru.pelraro.ui.auth.welcome;

import android.content.Context;

import ru.pelraro.config.ConfigLocator;

public class WelcomePresenterImpl implements WelcomePresenter {
    private final WelcomeView view;
    private final Context context;
    
    public WelcomePresenterImpl(WelcomeView view, Context context) {
        this.view = view;
        this.context = context;
    }

    /**
     * Reads the configuration again on each call; the value is not cached.
     */
    private IconType getIconType() {
        return ConfigLocator.from(context).getConfiguration().getWelcome().getIconType();
    }

    @Override
    public void onBackPressed() {
        view.dismiss();
    }

    @Override
    public void onViewCreated() {
        view.showIcon(getIconType());
    }
}
