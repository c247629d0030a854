/*
 * An immutable pair that AddressParser fills from each RFC 822 token's name and address; both
 * fields are set once in the constructor.
 */
package ru.pelraro.utils.address;

/**
 * One mail address of a header field: the display name (may be empty) and the email.
 */
public class AddressEntry {
    private final String name;
    private final String email;

    public AddressEntry(String name, String email) {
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
