/*
 * An edit field that holds recipients as one comma-separated string. It parses the text into
 * address entries on demand and appends new entries in display form.
 */
package ru.pelraro.ui.fragments.mailbox.newmail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.pelraro.utils.address.AddressEntry;
import ru.pelraro.utils.address.AddressParser;

/**
 * A recipients field of the write screen: the addresses typed or filled in, separated by commas.
 */
public class CompoundLetterView extends EditText {

    public CompoundLetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The field's text, as a header field takes it. */
    public String getAddressesText() {
        return getText().toString().trim();
    }

    public List<AddressEntry> getAddresses() {
        // Parses the trimmed text on each call. The caller gets a new list that it can change
        // freely.
        return new ArrayList<>(Arrays.asList(AddressParser.parse(getAddressesText())));
    }

    /** Appends the addresses after those already in the field. */
    public void addAddresses(AddressEntry[] addresses) {
        List<String> items = new ArrayList<>();
        // Any existing text is kept as one item, so new addresses follow it after a comma. An
        // empty field starts with the first new address.
        if (!TextUtils.isEmpty(getAddressesText())) {
            items.add(getAddressesText());
        }
        for (AddressEntry address : addresses) {
            // Example: name N with email E becomes "N" <E>. A blank name, or a name equal to the
            // email, gives just E.
            items.add(TextUtils.isEmpty(address.getName()) || address.getName().equals(address.getEmail())
                    ? address.getEmail() : "\"" + address.getName() + "\" <" + address.getEmail() + ">");
        }
        setText(TextUtils.join(", ", items));
    }

    public void clearAddresses() {
        setText("");
    }
}
