/*
 * Base for fragment events that need one runtime permission, which is fixed at construction and
 * checked on every access() call through the data manager.
 */
package ru.pelraro.ui.fragments.mailbox;

import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.ContentHolder;
import ru.pelraro.logic.content.FragmentAccessEvent;
import ru.pelraro.logic.content.Permission;

/**
 * An event that needs one runtime permission: access() refuses (and the processor asks for the
 * permission) until it is granted; subclasses call super.access() before their action.
 */
public abstract class PermissionCheckEvent<T, C> extends FragmentAccessEvent<T, C> {

    private static final long serialVersionUID = 3829508245367162077L;

    private final Permission permission;

    protected PermissionCheckEvent(T fragment, Permission permission) {
        super(fragment);
        this.permission = permission;
    }

    @Override
    public void access(ContentHolder holder) throws AccessibilityException {
        // Any AccessibilityException from here leaves access(), so a subclass that calls super
        // first never reaches its own action while the check fails.
        getDataManagerOrThrow().checkPermissions(permission);
    }
}
