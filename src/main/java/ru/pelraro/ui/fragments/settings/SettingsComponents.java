/*
 * Builds a SettingsComponent for a context by delegating to the holder's create factory.
 */
package ru.pelraro.ui.fragments.settings;

import android.content.Context;

import ru.pelraro.setup.SettingsComponent;

public final class SettingsComponents {

    public static SettingsComponent createComponent(Context context) {
        return SettingsComponent.SettingsComponentHolder.create(context);
    }
}
