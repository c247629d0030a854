/*
 * Loads the contacts' phone numbers through the base loader's query of the Phone data rows,
 * putting each number in the entry's phone slot and leaving email null.
 */
package ru.pelraro.systemaddressbook.loader;

import android.content.Context;
import android.provider.ContactsContract;

import ru.pelraro.systemaddressbook.model.AddressBookEntry;

/** The phone numbers of the device's contacts. */
public class PhoneContactsLoader extends AddressBookLoader {

    public PhoneContactsLoader(Context context) {
        super(context, ContactsContract.CommonDataKinds.Phone.CONTENT_URI, ContactsContract.CommonDataKinds.Phone.NUMBER);
    }

    @Override
    protected AddressBookEntry createEntry(String name, String value) {
        return new AddressBookEntry(name, null, value);
    }
}
