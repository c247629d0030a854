/*
 * Maps the newsletter flag to the fixed strings "Enabled" or "Disabled" used in analytics.
 */
package ru.pelraro.ui;

/**
 * The user's newsletter choice as the analytics events name it.
 */
public class NewsletterFlagMapper {

    public String map(boolean isNewslettersEnabled) {
        return isNewslettersEnabled ? "Enabled" : "Disabled";
    }
}
