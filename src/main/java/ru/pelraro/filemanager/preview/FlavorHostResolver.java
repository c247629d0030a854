/*
 * Derives a MIME type from the name's extension through MimeTypeMap. It then asks the package
 * manager whether any activity handles ACTION_VIEW for a file URI with that type. Null arguments,
 * or an extension with no known type, give false.
 */
package ru.pelraro.filemanager.preview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

/**
 * Whether a file can be previewed on this device: an app there views files of its type.
 */
public final class FlavorHostResolver {

    private FlavorHostResolver() {
    }

    public static boolean hasPreview(String fileName, Activity activity) {
        if (fileName == null || activity == null) {
            return false;
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.encode(fileName));
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        if (type == null) {
            return false;
        }
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file:///" + fileName), type);
        return !activity.getPackageManager().queryIntentActivities(view, 0).isEmpty();
    }
}
