package ru.pelraro.network;

/**
 * A screen placeholder type that declares no members.
 */
public interface ResponseHeadersParser {
}
