/*
 * Exposes one view id from com.my.mail.R, assigned once at class load.
 */
package ru.pelraro.pin;

import com.my.mail.R;

public final class PinResourceIds {
    public static final int resourceId;
    
    static {
        resourceId = R.id.mail_copy;
    }
}
