/*
 * Wraps a fixed array of domain names and stores one index beside them for the form to read back.
 */
package ru.pelraro.registration.ui;

import android.content.Context;
import android.widget.ArrayAdapter;

/** The domains of the registration form's spinner; it knows which one is chosen. */
public class DomainsAdapter extends ArrayAdapter<String> {

    /**
     * Starts at 0, the first domain; the setter neither checks the index nor moves the spinner.
     */
    private int selectedItemPosition;

    public DomainsAdapter(Context context, int resource, int textViewResourceId, String[] objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public void setSelectedItemPosition(int position) {
        selectedItemPosition = position;
    }

    public int getSelectedItemPosition() {
        return selectedItemPosition;
    }
}
