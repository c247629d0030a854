/*
 * Throws a RemoteException from a method that declares no checked exceptions, using the generic
 * rethrow helper to get past the compiler's checked-exception rule.
 */
package ru.pelraro.ui.fragments.settings;

import android.os.RemoteException;

public final class RemoteExceptionThrower {

    public final void throwRemoteException() {
        try {
            throw new RemoteException();
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast is erased at run time, so the original exception propagates unchanged.
        throw (T) thrown;
    }
}
