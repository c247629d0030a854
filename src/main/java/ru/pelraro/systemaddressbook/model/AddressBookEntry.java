/*
 * An immutable value of one contact name with one address; the two loaders fill exactly one of
 * email and phone and pass null for the other, and the name may be null when the contact row has
 * none.
 */
package ru.pelraro.systemaddressbook.model;

/** One address of a contact of the device's address book: the contact's name and its e-mail or its phone. */
public class AddressBookEntry {

    private final String name;
    private final String email;
    private final String phone;

    public AddressBookEntry(String name, String email, String phone) {
        this.name = name;
        this.email = email;
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    /** The e-mail address; null for a phone. */
    public String getEmail() {
        return email;
    }

    /** The phone number; null for an e-mail address. */
    public String getPhone() {
        return phone;
    }
}
