package ru.pelraro.features.settings;

/**
 * The mail settings that the content service hands out.
 */
public interface MailSettings {
}
