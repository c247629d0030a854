/*
 * An immutable pair that AddressParser builds from each RFC 822 token's name and address; the
 * constructor sets both fields once.
 */
package ru.pelraro.utils.email;

/**
 * One address of a header field: the display name (may be empty) and the email.
 */
public class EmailAddress {

    private final String name;
    private final String email;

    public EmailAddress(String name, String email) {
        this.name = name;
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
