/*
 * Reads the suggest settings and removes the suggest fragment when they forbid it; it never adds
 * one.
 */
package ru.pelraro.auth;

/**
 * Applies the configured settings of the login suggestions: the suggest list is shown only when
 * they allow it, and a shown list that they no longer allow is removed.
 */
public class ServiceSettingsChecker {

    private final LoginSuggestFragment fragment;
    private final LoginSuggestFragment.LoginSuggestSettings settings;

    public ServiceSettingsChecker(LoginSuggestFragment fragment, LoginSuggestFragment.LoginSuggestSettings settings) {
        this.fragment = fragment;
        this.settings = settings;
    }

    public boolean shouldShow() {
        // Null settings count as disabled.
        return settings != null && settings.isSuggestEnabled();
    }

    public void apply() {
        if (fragment != null && fragment.isAdded() && !shouldShow()) {
            // The removal is committed even after the state was saved, so apply() works late in
            // the lifecycle. Such a removal may be lost when the activity is restored.
            fragment.getParentFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }
}
