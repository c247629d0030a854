/*
 * The verb that a NetworkService is set to through setRequestMethod.
 */
package ru.pelraro.network.service;

/**
 * The HTTP method of a request; the constant's name is sent as the method.
 */
public enum RequestMethod {
    GET,
    POST,
    PUT,
    DELETE
}
