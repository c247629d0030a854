/*
 * As a Serializable type, implementations must hold only serialisable fields; the caller owns the
 * stream that open returns and must close it.
 */
package ru.pelraro.utils.resize;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/**
 * Where a picture is read from (a file, a content uri); it travels in an intent's extras to the
 * screen that reads it.
 */
public interface InputStreamWrapper extends Serializable {

    InputStream open(Context context) throws IOException;
}
