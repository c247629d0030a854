// Stand-in for com.huawei.hms.api.HuaweiApiAvailability (Huawei Mobile Services base SDK, not served by Maven Central).
package com.huawei.hms.api;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether Huawei Mobile Services can be used: the result is 0 (SUCCESS) when the HMS Core
 * package is installed on the device, SERVICE_MISSING otherwise.
 */
public class HuaweiApiAvailability {

    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    private static final String HMS_CORE_PACKAGE = "com.huawei.hwid";
    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isHuaweiMobileServicesAvailable(Context context) {
        try {
            // Only presence counts here: an outdated or disabled HMS Core still gives SUCCESS,
            // where the SDK returns other codes.
            context.getPackageManager().getPackageInfo(HMS_CORE_PACKAGE, 0);
            return SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return SERVICE_MISSING;
        }
    }
}
