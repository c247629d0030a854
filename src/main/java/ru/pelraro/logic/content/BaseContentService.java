/*
 * The data manager's access-level contract: access checks, observer registration, tracking, folder
 * selection and loading, and the loader factory. Methods that can be refused declare
 * AccessibilityException. The folder lookups take a ContentHolder so that the screen that asked is
 * the one told of a refusal.
 */
package ru.pelraro.logic.content;

import android.net.Uri;

import java.util.List;

import ru.pelraro.content.loaders.LoaderFactory;
import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.logic.usecase.LoadMailsUseCase;
import ru.pelraro.tracker.TrackerEvent;

/**
 * The data manager's access-level contract that MailContentService builds on.
 */
public interface BaseContentService {

    /** Throws when the active account's content may not be accessed now (sign-in, PIN ...). */
    void checkAccess() throws AccessibilityException;

    void registerContentObserver(ContentChangeObserver observer);

    void unregisterContentObserver(ContentChangeObserver observer);

    void trackEvent(TrackerEvent trackerEvent);

    MailboxContentOps getAccessibleContentOps(String profileName) throws AccessibilityException;

    void loadMails(long folderId);

    void selectFolder(long folderId);

    LoaderFactory getLoaderFactory();

    long getCurrentFolderId();

    void notifyResourceInvalidated(Uri... uris);

    LoadMailsUseCase createMailsUseCase(ContentHolder holder, boolean syncMessages, String accountName);

    MailBoxFolder getFolder(ContentHolder holder, long folderId);

    /**
     * Declared to throw on refusal, unlike getFolder, which takes the same kind of holder but only
     * returns a value.
     */
    List<MailBoxFolder> getFolders(ContentHolder holder) throws AccessibilityException;
}
