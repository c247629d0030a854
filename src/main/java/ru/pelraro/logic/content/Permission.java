/*
 * Each constant pairs a manifest permission name with a description string resource, and grant
 * checks go straight to the system. Whether a permission was ever requested is tracked here in
 * private shared preferences, written by permissionsToNames and read by cannotBeRequested. The
 * system's rationale check alone cannot tell a never-asked permission from one blocked for good.
 */
package ru.pelraro.logic.content;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.my.mail.R;

import java.util.List;

/**
 * Android runtime permissions the app asks for, each with the text shown when it is missing. The
 * description is a format string that takes the app label.
 */
public enum Permission {
    READ_CONTACTS(Manifest.permission.READ_CONTACTS, R.string.permission_read_contacts_description),
    WRITE_EXTERNAL_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.permission_write_external_storage_description);

    /**
     * This preferences file holds one boolean per permission name.
     */
    private static final String PREFS_NAME = "requested_permissions";

    private final String name;
    /**
     * A string resource id, not text.
     */
    private final int description;

    Permission(String name, int description) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public int getDescription() {
        return description;
    }

    public boolean isGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, name) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when the system will no longer show the request dialog: the permission was asked for
     * before, is still denied and Android gives no rationale any more ("Don't ask again").
     */
    public boolean cannotBeRequested(Activity activity) {
        // The rationale check is false both before the first request and after "Don't ask again",
        // and wasRequested tells the two apart. A permission never asked for gives false here; one
        // asked for and permanently refused gives true.
        return wasRequested(activity) && !isGranted(activity)
                && !ActivityCompat.shouldShowRequestPermissionRationale(activity, name);
    }

    /**
     * True while the permission is missing and asking for it can still show the system dialog.
     */
    public boolean shouldBeRequested(Activity activity) {
        return !isGranted(activity) && !cannotBeRequested(activity);
    }

    /**
     * The names to hand to requestPermissions. Every permission passed here counts as requested
     * from now on, which cannotBeRequested relies on.
     */
    public static String[] permissionsToNames(Context context, List<Permission> permissions) {
        // One editor serves the whole list and is committed once with apply, which writes
        // asynchronously. The flags are recorded before the request, whatever the user answers.
        SharedPreferences.Editor editor = prefs(context).edit();
        String[] names = new String[permissions.size()];
        for (int i = 0; i < names.length; i++) {
            Permission permission = permissions.get(i);
            names[i] = permission.getName();
            editor.putBoolean(permission.getName(), true);
        }
        editor.apply();
        return names;
    }

    private boolean wasRequested(Context context) {
        return prefs(context).getBoolean(name, false);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
