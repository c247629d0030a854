/*
 * Immutable pair of address and locale read from a mail's meta data. Both strings are stored as
 * given, unchecked, and may be null.
 */
package ru.pelraro.logic.content;

import java.io.Serializable;

/**
 * The taxi order a mail carries in its meta data: where the car is to go, and the locale the
 * address is written in, which the taxi request passes on to the service.
 */
public class MetaTaxi implements Serializable {

    private static final long serialVersionUID = 7195634106548263513L;

    private final String readableAddress;
    private final String locale;

    public MetaTaxi(String readableAddress, String locale) {
        this.readableAddress = readableAddress;
        this.locale = locale;
    }

    public String getReadableAddress() {
        return readableAddress;
    }

    public String getLocale() {
        return locale;
    }
}
