/*
 * The shown name is resolved with a Context the caller supplies, not stored.
 */
package ru.pelraro.logic.content;

import android.content.Context;

/** A folder that a folder picker lists: its id and the name shown for it. */
public interface MailFolder {

    Long getId();

    String getName(Context context);
}
