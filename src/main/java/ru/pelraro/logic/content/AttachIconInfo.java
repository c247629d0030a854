/*
 * An immutable pair of resource ids, set once in the constructor.
 */
package ru.pelraro.logic.content;

/**
 * The icons of an attachment: the file's icon and the icon of its type (0: none, the type's
 * extension is drawn as text).
 */
public class AttachIconInfo {

    /**
     * Resource ids, not drawables; the caller resolves them.
     */
    private final int iconRes;
    private final int extensionIconRes;

    public AttachIconInfo(int iconRes, int extensionIconRes) {
        this.iconRes = iconRes;
        this.extensionIconRes = extensionIconRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getExtensionIconRes() {
        return extensionIconRes;
    }
}
