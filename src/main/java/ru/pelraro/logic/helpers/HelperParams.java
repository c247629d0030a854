/*
 * Builder-style holder for one helper change. The index is fixed at construction; active and
 * reload start as false and are set by chained calls, for example new
 * HelperParams(i).setActive(true).reload().
 */
package ru.pelraro.logic.helpers;

/**
 * What to change in one helper: its index, whether it is to be active, and whether the helper
 * list must be reloaded from the server afterwards.
 */
public class HelperParams {

    private final int index;
    private boolean active;
    private boolean reload;

    public HelperParams(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public HelperParams setActive(boolean active) {
        this.active = active;
        return this;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Nothing clears this flag once it is set.
     */
    public HelperParams reload() {
        reload = true;
        return this;
    }

    public boolean needsReload() {
        return reload;
    }
}
