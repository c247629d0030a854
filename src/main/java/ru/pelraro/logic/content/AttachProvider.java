/*
 * Pairs a provider's opening request with the permissions to ask for first; each provider chooses
 * its own T.
 */
package ru.pelraro.logic.content;

import java.util.List;

/**
 * A place that the write screen takes attachments from (another app's file picker, the gallery);
 * T is the request that opens it.
 */
public interface AttachProvider<T> {

    /** The permissions that reading its files needs; empty when none. */
    List<Permission> getPermissions();

    /**
     * The request that opens this source, of the provider's own type T.
     */
    T getRequest();
}
