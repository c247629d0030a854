/*
 * Each method matches one kind of refused check. AccessProcessor reaches them through the event,
 * whose default hooks pass the same arguments straight through, so an event may intercept any of
 * them.
 */
package ru.pelraro.logic.content;

import java.util.List;

import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.data.entities.MailboxProfile;

/**
 * What a screen does when a check refuses it the content: it asks the user to sign in again,
 * to enter the PIN, to grant permissions, or for a protected folder's password. The access
 * checks call it just before they throw AccessibilityException.
 */
public interface AccessCallBack {

    void onAuthAccessDenied(MailboxProfile profile);

    void onPinAccessDenied();

    void onPermissionDenied(List<Permission> permissions);

    void onFolderAccessDenied(MailBoxFolder folder);
}
