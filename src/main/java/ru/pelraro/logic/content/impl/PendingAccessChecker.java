/*
 * A fluent checker: the with... methods only record settings, and nothing is checked until
 * performChecks or doAction runs. performChecks takes the account and context from the source,
 * falling back to the data manager's active ones. It then runs the auth, PIN and folder checks in
 * that order through an AccessController, and the first refusal stops the rest. One instance can
 * be run again with whatever settings it holds then.
 */
package ru.pelraro.logic.content.impl;

import android.content.Context;

import ru.pelraro.data.cache.FoldersCache;
import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.logic.content.AccessActions;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.AuthAccess;
import ru.pelraro.logic.content.ContentHolder;
import ru.pelraro.logic.content.MailboxContentOps;
import ru.pelraro.logic.content.PinAccess;

/**
 * The checks a screen runs before an action on the mail content: by default the account is signed
 * in and the app is not locked by its PIN; a folder check can be added. A refused check is told to
 * the access callback (withAccessCallBack), then its exception is thrown, so the action does not run.
 * The checks are made for the source: a screen's context (for the data manager's active account)
 * or an account's content ops.
 */
public class PendingAccessChecker<T> {

    private final T mSource;
    private final CommonDataManager mDataManager;
    /**
     * Optional. Without a holder a refused check is only thrown and no callback fires.
     */
    private ContentHolder mHolder;
    private boolean mAuthCheck = true;
    private boolean mPinCheck = true;
    /**
     * Null means no folder check. The id is boxed so that any long, zero included, can be asked
     * for.
     */
    private Long mFolderId;

    public PendingAccessChecker(T source, CommonDataManager dataManager) {
        mSource = source;
        mDataManager = dataManager;
    }

    public PendingAccessChecker<T> withAccessCallBack(ContentHolder holder) {
        mHolder = holder;
        return this;
    }

    public PendingAccessChecker<T> withoutAuthorizedAccessCheck() {
        mAuthCheck = false;
        return this;
    }

    public PendingAccessChecker<T> withoutPinAccessCheck() {
        mPinCheck = false;
        return this;
    }

    /** The folder with the id, of the checked account, must not be locked by its own password. */
    public PendingAccessChecker<T> withFolderAccessCheck(long folderId) {
        mFolderId = folderId;
        return this;
    }

    /** The folder check for an item that is to be opened (see withFolderAccessCheck). */
    public PendingAccessChecker<T> withPendingAccessCheck(long folderId) {
        // Behaves exactly like withFolderAccessCheck, so a later call of either replaces the
        // folder id given earlier.
        return withFolderAccessCheck(folderId);
    }

    public void performChecks() throws AccessibilityException {
        // A source that is neither ops nor a Context still works, since both fall back to the data
        // manager. For example, a String source checks the active account with the application
        // context.
        MailboxContentOps ops = mSource instanceof MailboxContentOps ? (MailboxContentOps) mSource
                : mDataManager.getContentOps();
        Context context = mSource instanceof Context ? (Context) mSource : mDataManager.getApplication();
        AccessController controller = new AccessController(context, ops, mDataManager);
        try {
            if (mAuthCheck) {
                controller.checkAuth();
            }
            if (mPinCheck) {
                controller.checkPin();
            }
            if (mFolderId != null) {
                // The controller gets the folder object, not the id, so the folder is looked up in
                // the cache just before the check.
                controller.checkFolder(findFolder(ops, mFolderId));
            }
        } catch (AuthAccess.AuthAccessException e) {
            if (mHolder != null) {
                mHolder.onAuthAccessDenied(e.getProfile());
            }
            // The same exception is rethrown after the callback, so callers still stop their
            // action.
            throw e;
        } catch (PinAccess.PinAccessException e) {
            if (mHolder != null) {
                mHolder.onPinAccessDenied();
            }
            throw e;
        } catch (AccessController.FolderAccessException e) {
            if (mHolder != null) {
                mHolder.onFolderAccessDenied(e.getFolder());
            }
            throw e;
        }
    }

    /** Runs the action once the checks have passed. */
    public void doAction(AccessActions.Action action) throws AccessibilityException {
        performChecks();
        // The action runs on the calling thread, and only when performChecks returns without
        // throwing.
        action.run();
    }

    private MailBoxFolder findFolder(MailboxContentOps ops, long folderId) {
        FoldersCache folders = mDataManager.getCache().getFolderCache();
        MailboxProfile profile = ops.getProfile();
        // Without a profile the folder is found by id alone. With one, the lookup is scoped to the
        // profile's login.
        return profile == null ? folders.getById(folderId) : folders.get(folderId, profile.getLogin());
    }
}
