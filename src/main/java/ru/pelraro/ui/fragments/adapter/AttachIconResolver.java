/*
 * Chooses an attachment's icon pair from its name alone. The main icon is always the attachment
 * drawable; the type icon depends on whether the name has an extension.
 */
package ru.pelraro.ui.fragments.adapter;

import android.app.Activity;

import ru.pelraro.logic.content.AttachIconInfo;

/**
 * Picks the icons of an attachment by its name: a file with an extension gets the attachment
 * icon as its type icon too, one without gets none (its type is drawn as text).
 */
public class AttachIconResolver {

    public AttachIconInfo resolve(String name, Activity activity) {
        int icon = com.my.mail.R.drawable.ic_mail_item_attach;
        // An extension needs a dot that is neither first nor last: "a.pdf" has one, while
        // ".profile", "notes." and a null name do not.
        boolean hasExtension = name != null && name.lastIndexOf('.') > 0 && name.lastIndexOf('.') < name.length() - 1;
        return new AttachIconInfo(icon, hasExtension ? icon : 0);
    }
}
