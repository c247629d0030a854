/*
 * Declares lookup of a SecretKey by alias using an Android Context; HOLDER exposes the single
 * Holder instance.
 */
package ru.pelraro.pin;

import android.content.Context;

import javax.crypto.SecretKey;

public interface KeyProvider {

    Holder HOLDER = Holder.DEFAULT;

    SecretKey getSecretKey(String alias, Context context);

    final class Holder {
        static final Holder DEFAULT = new Holder();

        private Holder() {}
    }
}
