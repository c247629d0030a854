/*
 * Declares the one callback that turns a header into the intent that opens it. Implementations are
 * stored inside the header and parceled and serialized with it.
 */
package ru.pelraro.logic.header.intent;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import java.io.Serializable;

import ru.pelraro.logic.header.HeaderInfo;

/**
 * Builds the intent that opens a mail header (a message, a thread message, a thread or a search
 * result). It travels inside its HeaderInfo, so it is Parcelable and Serializable like the header.
 */
public interface IntentCreator extends Parcelable, Serializable {

    /**
     * Receives the header being opened, so the creator needs no header data of its own to build
     * the intent.
     */
    Intent createIntent(Context context, HeaderInfo headerInfo);
}
