/*
 * Queries a contacts data uri on a background thread for two columns, the display name and a value
 * column chosen by the subclass, sorted by display name. Rows with an empty value or a value
 * already seen are skipped, so the first row of each value in name order wins, and the subclass
 * turns each kept pair into an entry. A missing contacts permission ends in an empty or partial
 * list instead of an error.
 */
package ru.pelraro.systemaddressbook.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.loader.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.systemaddressbook.model.AddressBookEntry;
import ru.pelraro.util.log.Log;

/**
 * Loads one kind of address (the data rows of a content uri) of the device's contacts, by name:
 * each address once, with its contact's name. Without the contacts permission the list is empty.
 */
abstract class AddressBookLoader extends AsyncTaskLoader<List<AddressBookEntry>> {

    private static final Log LOG = Log.getLog(AddressBookLoader.class);
    private static final String DISPLAY_NAME = ContactsContract.Contacts.DISPLAY_NAME;

    private final Uri uri;
    private final String valueColumn;

    AddressBookLoader(Context context, Uri uri, String valueColumn) {
        super(context);
        this.uri = uri;
        this.valueColumn = valueColumn;
    }

    /** The entry of an address of the loader's kind. */
    protected abstract AddressBookEntry createEntry(String name, String value);

    @Override
    protected void onStartLoading() {
        // Every start forces a new query, because nothing here keeps an earlier result to deliver
        // instead.
        forceLoad();
    }

    @Override
    public List<AddressBookEntry> loadInBackground() {
        List<AddressBookEntry> entries = new ArrayList<>();
        List<String> values = new ArrayList<>();
        try (Cursor cursor = getContext().getContentResolver().query(uri, new String[]{DISPLAY_NAME, valueColumn},
                null, null, DISPLAY_NAME)) {
            // query may return null when the provider is unavailable; the loop then never runs and
            // the empty list is returned.
            while (cursor != null && cursor.moveToNext()) {
                String value = cursor.getString(1);
                // Index 1 is the value column and index 0 the display name, by the projection's
                // order; e.g. one address stored under two contacts keeps only the name that sorts
                // first.
                if (!TextUtils.isEmpty(value) && !values.contains(value)) {
                    values.add(value);
                    entries.add(createEntry(cursor.getString(0), value));
                }
            }
        } catch (SecurityException e) {
            LOG.w("No access to the contacts", e);
        }
        return entries;
    }
}
