/*
 * A snapshot from login to theme name: the map is copied at construction, so later changes to the
 * source map or the preferences leave it unchanged, and any login without an entry yields
 * DEFAULT_THEME.
 */
package ru.pelraro.theme.design;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's design: the theme chosen for each account.
 */
public final class Design {

    public static final String DEFAULT_THEME = "default";

    private final Map<String, String> themes;

    Design(Map<String, String> themes) {
        this.themes = new HashMap<>(themes);
    }

    /**
     * The name of the theme of the account, "default" when none was chosen.
     */
    public String getName(String login) {
        String name = themes.get(login);
        return name != null ? name : DEFAULT_THEME;
    }
}
