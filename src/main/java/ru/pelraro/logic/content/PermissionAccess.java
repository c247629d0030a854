/*
 * Holds a context and a fixed list of permissions. check asks the system about each one on every
 * call and throws once, naming all denied permissions together rather than only the first. An
 * empty list always passes.
 */
package ru.pelraro.logic.content;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The runtime-permission part of the access checks: every permission an action needs must be
 * granted.
 */
public class PermissionAccess {

    private final Context context;
    private final List<Permission> permissions;

    public PermissionAccess(Context context, Permission... permissions) {
        this.context = context;
        // Arrays.asList wraps the varargs array as a fixed-size list.
        this.permissions = Arrays.asList(permissions);
    }

    public void check() throws PermissionException {
        // Collected in the order the permissions were passed to the constructor.
        List<Permission> denied = new ArrayList<>();
        for (Permission permission : permissions) {
            if (!permission.isGranted(context)) {
                denied.add(permission);
            }
        }
        if (!denied.isEmpty()) {
            throw new PermissionException(denied);
        }
    }

    /** Some of the permissions an action needs are not granted. */
    public static class PermissionException extends AccessibilityException {

        private static final long serialVersionUID = -5204733906361823585L;

        private final List<Permission> permissions;

        public PermissionException(List<Permission> permissions) {
            super("Permissions not granted: " + permissions);
            // Copied and wrapped, so neither the caller's list nor getPermissions can change what
            // the exception reports.
            this.permissions = Collections.unmodifiableList(new ArrayList<>(permissions));
        }

        /** The permissions that are not granted. */
        public List<Permission> getPermissions() {
            return permissions;
        }
    }
}
