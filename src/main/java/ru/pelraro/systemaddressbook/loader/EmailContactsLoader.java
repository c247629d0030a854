/*
 * Loads the contacts' e-mail addresses through the base loader's query of the Email data rows,
 * putting each address in the entry's email slot and leaving phone null.
 */
package ru.pelraro.systemaddressbook.loader;

import android.content.Context;
import android.provider.ContactsContract;

import ru.pelraro.systemaddressbook.model.AddressBookEntry;

/** The e-mail addresses of the device's contacts. */
public class EmailContactsLoader extends AddressBookLoader {

    public EmailContactsLoader(Context context) {
        super(context, ContactsContract.CommonDataKinds.Email.CONTENT_URI, ContactsContract.CommonDataKinds.Email.ADDRESS);
    }

    @Override
    protected AddressBookEntry createEntry(String name, String value) {
        return new AddressBookEntry(name, value, null);
    }
}
