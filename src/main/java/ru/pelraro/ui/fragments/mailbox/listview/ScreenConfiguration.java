/*
 * Immutable value that pairs two screen flags, tablet and portrait. Equality and hashing are by
 * value, so two instances with the same flags compare and hash equal.
 */
package ru.pelraro.ui.fragments.mailbox.listview;

public final class ScreenConfiguration {
    private final boolean isPortrait;
    private final boolean isTablet;

    /**
     * Arguments come tablet first, portrait second, which is the reverse of the field order, so
     * callers must not swap them.
     */
    public ScreenConfiguration(boolean isTablet, boolean isPortrait) {
        this.isTablet = isTablet;
        this.isPortrait = isPortrait;
    }

    public final boolean isPortrait() {
        return this.isPortrait;
    }

    public final boolean isTablet() {
        return this.isTablet;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof ScreenConfiguration)) {
            return false;
        }
        ScreenConfiguration screenConfiguration = (ScreenConfiguration) object;
        if (this.isTablet != screenConfiguration.isTablet) {
            return false;
        }
        if (this.isPortrait != screenConfiguration.isPortrait) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The hash is 31 for a tablet plus 1 for portrait, which gives four distinct values: a
        // landscape phone hashes to 0, a portrait phone to 1, a landscape tablet to 31 and a
        // portrait tablet to 32.
        int i = 0;
        int result = (this.isTablet ? 1 : 0) * 31;
        if (this.isPortrait) {
            i = 1;
        }
        return result + i;
    }

    @Override
    public String toString() {
        return "ScreenConfiguration(isTablet=" + this.isTablet + ", isPortrait=" + this.isPortrait + ")";
    }
}
