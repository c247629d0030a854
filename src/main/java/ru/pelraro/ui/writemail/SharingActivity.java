package ru.pelraro.ui.writemail;

/**
 * The write screen as the target of shares (ACTION_SEND / ACTION_SENDTO intents, from other apps
 * or from the app's own screens).
 */
public class SharingActivity extends WriteActivity {
}
