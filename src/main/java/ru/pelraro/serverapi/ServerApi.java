package ru.pelraro.serverapi;

/**
 * The analytics of the mail server API that the application registers in the Locator.
 */
public interface ServerApi {
}
