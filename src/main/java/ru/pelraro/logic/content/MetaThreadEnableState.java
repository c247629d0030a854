/*
 * The kind is a plain string that the class neither validates nor compares. With no equals of its
 * own, two states for the same kind are distinct objects.
 */
package ru.pelraro.logic.content;

import java.io.Serializable;

/**
 * Whether mails of one meta-thread kind (a group such as newsletters or social networks) are
 * gathered into their meta thread, as the user set it for the account.
 */
public class MetaThreadEnableState implements Serializable {

    private static final long serialVersionUID = 3301457793617702854L;

    private final String metaThreadType;
    private final boolean enabled;

    public MetaThreadEnableState(String metaThreadType, boolean enabled) {
        this.metaThreadType = metaThreadType;
        this.enabled = enabled;
    }

    public String getMetaThreadType() {
        return metaThreadType;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
