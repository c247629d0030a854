/*
 * One immutable name-value pair; it is what NetworkService.getContentTypeHeader returns for a
 * request body.
 */
package ru.pelraro.network.service;

/**
 * One HTTP header.
 */
public class Header {

    private final String name;
    private final String value;

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
