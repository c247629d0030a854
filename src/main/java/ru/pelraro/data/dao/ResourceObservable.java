/*
 * Matching is by content type, not by uri: the mapper turns a uri into types, and an observer is
 * told when its type set shares one of them. Observers are collected under the lock of the
 * inherited mObservers list and called only after it is released, so onChanged() may register or
 * unregister observers while being notified.
 */
package ru.pelraro.data.dao;

import android.database.Observable;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps ResourceObservers and tells those that watch a changed uri's content types. The uri mapper
 * gives the content types of a uri. Registering an observer twice, or unregistering one that is not
 * registered, throws IllegalStateException (as android.database.Observable does).
 */
public class ResourceObservable extends Observable<ResourceObserver> {

    /** Gives the content types that a change of a uri concerns. */
    public interface UriMapper {
        String[] getContentTypes(Uri uri);
    }

    /**
     * MailUriMapper, unless replaced through setUriMapper.
     */
    private UriMapper uriMapper = new MailUriMapper();

    public void setUriMapper(UriMapper uriMapper) {
        this.uriMapper = uriMapper;
    }

    public UriMapper getUriMapper() {
        return uriMapper;
    }

    /** Calls onChanged() of each observer that watches one of the uri's content types. */
    public void notifyResourceChanged(Uri uri) {
        String[] types = uriMapper.getContentTypes(uri);
        List<ResourceObserver> toNotify = new ArrayList<>();
        synchronized (mObservers) {
            for (ResourceObserver observer : mObservers) {
                for (String type : types) {
                    if (observer.observes(type)) {
                        toNotify.add(observer);
                        // The break stops at the first matching type, so each observer is told at
                        // most once per uri.
                        break;
                    }
                }
            }
        }
        for (ResourceObserver observer : toNotify) {
            observer.onChanged();
        }
    }

    /** Tells the observers of each uri's content types that its content is no longer valid. */
    public void notifyResourceInvalidated(Uri... uris) {
        for (Uri uri : uris) {
            // Each uri is handled on its own, so an observer watching several of the uris is told
            // once per uri; notifyCleanedUp merges them instead.
            notifyResourceChanged(uri);
        }
    }

    /**
     * Tells each observer that watches content of the cleaned-up uris once, however many of the
     * uris it watches (a cache cleared at once gives many uris).
     */
    public void notifyCleanedUp(Uri... uris) {
        Set<String> types = new HashSet<>();
        for (Uri uri : uris) {
            // Types of all the uris go into one set: "/mail_message/1" and "/mail_message/2" add
            // the same two types, so a watcher of mail_message is told once, not twice.
            types.addAll(Arrays.asList(uriMapper.getContentTypes(uri)));
        }
        List<ResourceObserver> toNotify = new ArrayList<>();
        synchronized (mObservers) {
            for (ResourceObserver observer : mObservers) {
                if (!Collections.disjoint(observer.getContentTypes(), types)) {
                    toNotify.add(observer);
                }
            }
        }
        for (ResourceObserver observer : toNotify) {
            observer.onChanged();
        }
    }
}
