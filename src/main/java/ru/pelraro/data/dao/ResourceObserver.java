/*
 * Types are copied into an unmodifiable set at construction, so duplicates collapse and later
 * changes to the caller's array have no effect. observes() is an exact string match.
 */
package ru.pelraro.data.dao;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Told through onChanged() when content of one of its content types (MIME types such as
 * "vnd.android.cursor.dir/vnd.com.my.mailbox.content.mail_message") changes.
 */
public abstract class ResourceObserver {

    private final Set<String> contentTypes;

    public ResourceObserver(String... contentTypes) {
        this.contentTypes = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(contentTypes)));
    }

    public Set<String> getContentTypes() {
        return contentTypes;
    }

    public boolean observes(String contentType) {
        return contentTypes.contains(contentType);
    }

    /**
     * Called by ResourceObservable outside its observer lock.
     */
    public abstract void onChanged();
}
