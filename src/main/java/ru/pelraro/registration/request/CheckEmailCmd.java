/*
 * Runs the alternatives request unchanged: the same path, parameters and parsing. Its Result's
 * exists flag tells whether the typed address is taken. Params only forwards both constructors.
 */
package ru.pelraro.registration.request;

import android.content.Context;

import ru.pelraro.registration.ui.AccountData;

/** Checks that the new address is free before the sign-up (the answer also names free ones). */
public class CheckEmailCmd<P extends CheckEmailCmd.Params> extends GetAltEmailByNameCmd<P> {

    public CheckEmailCmd(Context context, P params) {
        super(context, params);
    }

    public static class Params extends GetAltEmailByNameCmd.Params {
        public Params(AccountData data) {
            super(data);
        }

        public Params(AccountData data, String phoneToken) {
            super(data, phoneToken);
        }
    }
}
