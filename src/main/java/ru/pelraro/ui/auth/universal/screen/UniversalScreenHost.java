package ru.pelraro.ui.auth.universal.screen;

/**
 * What a screen of the universal login asks of its activity.
 */
public interface UniversalScreenHost {

    /** Opens the Mail.ru login screen. */
    void loginToMailRu();
}
