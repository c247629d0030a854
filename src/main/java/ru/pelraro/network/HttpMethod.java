/*
 * NetworkCommand.buildRequest reads this value from each @Param to choose where the value goes.
 */
package ru.pelraro.network;

/**
 * Where a request parameter goes: into the URL path ({name} in the path), the query string (GET)
 * or the form body (POST).
 */
public enum HttpMethod {
    URL,
    GET,
    POST
}
