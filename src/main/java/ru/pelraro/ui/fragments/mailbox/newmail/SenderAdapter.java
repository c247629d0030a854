/*
 * An ArrayAdapter of plain address strings for a spinner. setAddresses replaces the whole list,
 * and getAccountPosition finds an entry by a case-insensitive match.
 */
package ru.pelraro.ui.fragments.mailbox.newmail;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The addresses that a mail can be sent from (the accounts on the device and their aliases), for
 * the write screen's sender list.
 */
public class SenderAdapter extends ArrayAdapter<String> {

    public SenderAdapter(Context context) {
        super(context, android.R.layout.simple_spinner_item);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    public void setAddresses(List<String> addresses) {
        clear();
        addAll(addresses);
    }

    /** The position of the address (case aside), or -1. */
    public int getAccountPosition(String address) {
        for (int i = 0; i < getCount(); i++) {
            // The first match wins, so entries that differ only in case resolve to the earlier
            // one; a null address matches nothing.
            if (getItem(i).equalsIgnoreCase(address)) {
                return i;
            }
        }
        return -1;
    }
}
