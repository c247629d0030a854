package ru.pelraro.data.dao;

import android.database.Observable;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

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
                        break;
                    }
                }
            }
        }
        for (ResourceObserver observer : toNotify) {
            observer.onChanged();
        }
    }
}
