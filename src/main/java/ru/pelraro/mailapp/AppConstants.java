/*
 * Holds build-wide constants, each assigned once in the static initializer when the class is first
 * loaded: five boolean flags, an account type looked up by the "com.my.mail" value, a boxed false
 * flag, an int parsed from the decimal string "10", and the GCM push type.
 */
package ru.pelraro.mailapp;

import ru.pelraro.auth.Authenticator;
import ru.pelraro.util.push.PushType;

public final class AppConstants
{
    public static final boolean FLAG_ONE;
    public static final Authenticator.ValidAccountTypes ACCOUNT_TYPE;
    public static final boolean FLAG_TWO;
    public static final boolean FLAG_THREE;
    public static final boolean FLAG_FOUR;
    public static final Boolean BOXED_FLAG;
    public static final int PARSED_VALUE;
    public static final PushType PUSH_TYPE;
    public static final boolean FLAG_FIVE;

    static {
        FLAG_ONE = false;
        // Resolved at class load, so whatever getEnumByValue returns for this value is fixed for
        // the whole process.
        ACCOUNT_TYPE = Authenticator.ValidAccountTypes.getEnumByValue("com.my.mail");
        FLAG_TWO = true;
        FLAG_THREE = true;
        FLAG_FOUR = false;
        BOXED_FLAG = Boolean.FALSE;
        PARSED_VALUE = Integer.parseInt("10");
        PUSH_TYPE = PushType.GCM;
        FLAG_FIVE = true;
    }
}
